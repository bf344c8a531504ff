/*
 * Apollo query that takes one required id variable and returns the matching content's __typename,
 * id and name, or a null content when none is found. The id property feeds the variables object,
 * which passes it to valueMap and, as an ID custom scalar, to the request marshaller. The content
 * field's arguments point at that variable by name. Replies are parsed through responseFieldMapper
 * into Data and then into Content, whose reader and marshaller share one RESPONSE_FIELDS table.
 */
package org.caltavio.android.graphql

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import org.caltavio.android.graphql.type.CustomType

/**
 * Looks up a content's id, name and concrete type (its __typename) by content id.
 */
data class ContentMetaQuery(
    val id: String
) : Query<ContentMetaQuery.Data, ContentMetaQuery.Data, Operation.Variables> {

    /**
     * Marked transient so it is left out of Java serialization. Because it is declared in the
     * class body, the data class's equals and hashCode cover only id.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // The key "id" matches the $id variable declared in QUERY_DOCUMENT.
        override fun valueMap(): Map<String, Any?> = mapOf("id" to this@ContentMetaQuery.id)

        // id is written as the ID custom scalar, so the configured scalar adapters decide how it
        // is encoded.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            writer.writeCustom("id", CustomType.ID, this@ContentMetaQuery.id)
        }
    }

    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    override fun variables(): Operation.Variables = variables

    override fun wrapData(data: Data?): Data? = data

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * By default the full document goes in the body, with no automatic persisted query.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        composeRequestBody(false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = autoPersistQueries,
        withQueryDocument = withQueryDocument,
        scalarTypeAdapters = scalarTypeAdapters
    )

    /**
     * Data(it) resolves to the companion invoke reader.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

    /**
     * A missing content is null.
     */
    data class Data(
        val content: Content?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            it.writeObject(RESPONSE_FIELDS[0], content?.marshaller())
        }

        companion object {
            /**
             * The argument map tells Apollo that the content field takes its id argument from the
             * variable named id. The true flag marks the field as nullable.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forObject(
                    "content",
                    "content",
                    mapOf("id" to mapOf("kind" to "Variable", "variableName" to "id")),
                    true,
                    null
                )
            )

            /**
             * A null content object in the reply gives Data(content = null) instead of failing the
             * parse.
             */
            operator fun invoke(reader: ResponseReader): Data = Data(
                content = reader.readObject(RESPONSE_FIELDS[0]) { Content(it) }
            )
        }
    }

    /**
     * __typename names the concrete content type, e.g. "Article", "Link" or "Document".
     */
    data class Content(
        val __typename: String,
        val id: String,
        val name: String
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            it.writeString(RESPONSE_FIELDS[0], __typename)
            // The cast is needed because RESPONSE_FIELDS is typed as ResponseField, while element
            // 1 is the CustomTypeField for id.
            it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
            it.writeString(RESPONSE_FIELDS[2], name)
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forString("name", "name", null, false, null)
            )

            /**
             * All three fields are required, so a missing one throws at its !! and fails the
             * parse.
             */
            operator fun invoke(reader: ResponseReader): Content = Content(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
                name = reader.readString(RESPONSE_FIELDS[2])!!
            )
        }
    }

    companion object {
        /**
         * This identifies the operation when the request is sent without the query document.
         */
        const val OPERATION_ID = "af9ca0168a3bfcff61daa44a3e502013ca90d10c283e2f7d143d2b4794e54709"

        /**
         * ${'$'} puts a literal dollar sign into the Kotlin string, so the text reads $id, the
         * GraphQL variable.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            query ContentMeta(${'$'}id: ID!) {
              content(id: ${'$'}id) {
                __typename
                id
                name
              }
            }
            """.trimIndent()
        )

        /**
         * This matches the operation name ContentMeta in the query document.
         */
        val OPERATION_NAME = object : OperationName {
            override fun name(): String = "ContentMeta"
        }
    }
}
