/*
 * Clears a store through a single call that does not suspend.
 */
package org.caltavio.data.local.api

interface LocalDataSourceNuke {
  fun removeAll()
}
