/*
 * Apollo query operation with no variables that asks for caltavioTopics, a nullable object holding
 * a nullable list of topics, each with a name and its folder's id. The client sends QUERY_DOCUMENT
 * (or OPERATION_ID) and parses the reply through SimpleOperationResponseParser. That parser calls
 * responseFieldMapper to build Data, and Data reads CaltavioTopics, each Node and its Folder
 * through their companion invoke readers. Each nested type pairs a RESPONSE_FIELDS table with a
 * reader and a marshaller that both index into that array, so the order of entries in each table
 * must match both.
 */
package org.caltavio.android.graphql

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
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
 * Lists the Caltavio topics, each with its name and the id of the folder it opens.
 */
class CaltavioTopicsQuery : Query<CaltavioTopicsQuery.Data, CaltavioTopicsQuery.Data, Operation.Variables> {

    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * The query takes no arguments, so the shared empty variables object is sent.
     */
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    /**
     * Data is returned as is, because this operation adds no wrapper around it.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * The bytes are written into a fresh Buffer so that the BufferedSource overload does the
     * parsing.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * By default no automatic persisted query is used, and the full query document is included in
     * the body.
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
     * This runs for each response, and Data(it) resolves to the companion invoke that reads the
     * fields.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

    data class Data(
        val caltavioTopics: CaltavioTopics?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            // A null caltavioTopics is written as null, matching the nullable flag on its entry in
            // RESPONSE_FIELDS.
            it.writeObject(RESPONSE_FIELDS[0], caltavioTopics?.marshaller())
        }

        companion object {
            /**
             * The fourth argument marks the field as optional, so a missing or null object reads
             * back as null instead of failing.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forObject("caltavioTopics", "caltavioTopics", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): Data = Data(
                caltavioTopics = reader.readObject(RESPONSE_FIELDS[0]) { CaltavioTopics(it) }
            )
        }
    }

    data class CaltavioTopics(
        val __typename: String,
        val nodes: List<Node?>?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            it.writeString(RESPONSE_FIELDS[0], __typename)
            // Null entries in nodes are written as null objects, and a null nodes list skips the
            // per-item loop.
            it.writeList(RESPONSE_FIELDS[1], nodes) { values, listItemWriter ->
                values?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
            }
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("nodes", "nodes", null, true, null)
            )

            /**
             * __typename is declared non-optional, so the !! throws if the server sends none and
             * the whole parse fails.
             */
            operator fun invoke(reader: ResponseReader): CaltavioTopics = CaltavioTopics(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                nodes = reader.readList<Node>(RESPONSE_FIELDS[1]) { item ->
                    item.readObject<Node> { Node(it) }
                }
            )
        }
    }

    /**
     * All three fields are required, so a topic without a name or a folder fails the read at the
     * matching !!.
     */
    data class Node(
        val __typename: String,
        val name: String,
        val folder: Folder
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            it.writeString(RESPONSE_FIELDS[0], __typename)
            it.writeString(RESPONSE_FIELDS[1], name)
            // folder is non-null, so its marshaller is written for every node.
            it.writeObject(RESPONSE_FIELDS[2], folder.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("name", "name", null, false, null),
                ResponseField.forObject("folder", "folder", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): Node = Node(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                name = reader.readString(RESPONSE_FIELDS[1])!!,
                folder = reader.readObject(RESPONSE_FIELDS[2]) { Folder(it) }!!
            )
        }
    }

    data class Folder(
        val __typename: String,
        val id: String
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            it.writeString(RESPONSE_FIELDS[0], __typename)
            // The cast is needed because the array is typed as plain ResponseField, while element
            // 1 was built by forCustomType as a CustomTypeField. The id goes out as the ID custom
            // scalar.
            it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null)
            )

            /**
             * readCustomType turns the ID scalar into a String through the scalar adapters, and an
             * absent id throws at !!.
             */
            operator fun invoke(reader: ResponseReader): Folder = Folder(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
            )
        }
    }

    companion object {
        /**
         * This identifies the operation when a request is sent without the query document.
         */
        const val OPERATION_ID = "16f93b03efd6b9eb5e04d15dbbbc89ae93be16f14a64c018af553b0461155244"

        /**
         * The document is minified once, when the class loads. The same text is returned by
         * queryDocument and placed in the request body whenever withQueryDocument is true.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            query CaltavioTopics {
              caltavioTopics {
                __typename
                nodes {
                  __typename
                  name
                  folder {
                    __typename
                    id
                  }
                }
              }
            }
            """.trimIndent()
        )

        /**
         * This matches the operation name declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME = object : OperationName {
            override fun name(): String = "CaltavioTopics"
        }
    }
}
