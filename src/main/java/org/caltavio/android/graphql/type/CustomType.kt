/*
 * Maps the GraphQL ID scalar to kotlin.String for the Apollo client's generated types.
 */
package org.caltavio.android.graphql.type

import com.apollographql.apollo.api.ScalarType

enum class CustomType : ScalarType {
  ID {
    override fun typeName(): String {
      return "ID"
    }
    override fun className(): String {
      return "kotlin.String"
    }
  }
}
