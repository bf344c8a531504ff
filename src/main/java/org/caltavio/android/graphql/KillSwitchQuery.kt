/*
 * Defines a GraphQL query with no variables that asks the server for the client's expiration
 * state, which is either a warning carrying a message or an error carrying a page URL. To send it,
 * composeRequestBody serializes the operation, and the full minified document is included by
 * default. To read the reply, parse hands the body to SimpleOperationResponseParser, which calls
 * responseFieldMapper. The mapper builds Data, Data reads Client, and Client reads Expiration,
 * whose two fragment fields are each filled only when __typename matches their type condition.
 * Each nested type has a private RESPONSE_FIELDS array, and both its reader and its marshaller
 * index into that array by position.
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

/**
 * Data serves as both the raw and the wrapped result type, so no conversion step sits between
 * parsing and the caller.
 */
class KillSwitchQuery : Query<KillSwitchQuery.Data, KillSwitchQuery.Data, Operation.Variables> {

    /**
     * Returns the fixed constant from the companion. The request composer can use it in place of
     * the document when automatic persisted queries are requested.
     */
    override fun operationId(): String {
        return OPERATION_ID
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    override fun variables(): Operation.Variables {
        // The query declares no variables, so the shared empty instance is returned.
        return Operation.EMPTY_VARIABLES
    }

    /**
     * Identity mapping that follows from the type parameters, so a null result passes through as
     * null.
     */
    override fun wrapData(data: Data?): KillSwitchQuery.Data? {
        return data
    }

    /**
     * Every other parse overload ends up here, so response parsing is changed in one place.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    }

    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        // Copies the bytes into a new okio Buffer so they can be read through the BufferedSource
        // overload.
        return parse(Buffer().write(byteString), scalarTypeAdapters)
    }

    /**
     * The query selects only String and object fields, so the default scalar adapters cover every
     * value it reads.
     */
    override fun parse(source: BufferedSource): Response<Data> {
        return parse(source, ScalarTypeAdapters.DEFAULT)
    }

    override fun parse(byteString: ByteString): Response<Data> {
        return parse(byteString, ScalarTypeAdapters.DEFAULT)
    }

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        // Always embeds the whole query document and never asks for persisted-query handling.
        return OperationRequestBodyComposer.compose(
            operation = this,
            autoPersistQueries = false,
            withQueryDocument = true,
            scalarTypeAdapters = scalarTypeAdapters
        )
    }

    override fun composeRequestBody(): ByteString {
        return OperationRequestBodyComposer.compose(
            operation = this,
            autoPersistQueries = false,
            withQueryDocument = true,
            scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
        )
    }

    /**
     * Lets the caller choose between sending the persisted id and sending the document text.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
        return OperationRequestBodyComposer.compose(
            operation = this,
            autoPersistQueries = autoPersistQueries,
            withQueryDocument = withQueryDocument,
            scalarTypeAdapters = scalarTypeAdapters
        )
    }

    /**
     * Returns a new mapper on each call. The parser uses it to turn the response's data object
     * into a Data.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return Data.Mapper()
    }

    /**
     * Query Response
     */
    data class Data(
        val client: Client
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller {
                // Writes client back out under the same field definition that invoke reads from.
                it.writeObject(
                    field = RESPONSE_FIELDS[0],
                    marshaller = client.marshaller()
                )
            }
        }

        companion object {
            /**
             * The false argument marks client as non-optional in the response.
             */
            private val RESPONSE_FIELDS = arrayOf<ResponseField>(
                ResponseField.forObject(
                    "client",
                    "client",
                    null,
                    false,
                    null
                )
            )

            /**
             * The !! means a null or missing client throws a NullPointerException instead of
             * producing a Data.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                    client = reader.readObject(RESPONSE_FIELDS[0]) {
                        Client.invoke(
                            reader = it
                        )
                    }!!
                )
            }

            fun Mapper(): ResponseFieldMapper<Data> {
                return ResponseFieldMapper {
                    invoke(reader = it)
                }
            }
        }
    }

    /**
     * The default __typename applies only when a Client is built by hand, because invoke always
     * passes the value it reads.
     */
    data class Client(
        val __typename: String = "Client",
        val expiration: Expiration?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller {
                it.writeString(RESPONSE_FIELDS[0], __typename)
                // When expiration is null, a null marshaller is passed, so the field is written as
                // null.
                it.writeObject(
                    field = RESPONSE_FIELDS[1],
                    marshaller = expiration?.marshaller()
                )
            }
        }

        companion object {
            /**
             * Index 0 is __typename and index 1 is expiration, which is marked optional with true.
             * The reader and the marshaller depend on this order.
             */
            private val RESPONSE_FIELDS = arrayOf<ResponseField>(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject(
                    "expiration",
                    "expiration",
                    null,
                    true,
                    null
                )
            )

            /**
             * __typename must be present, but a null expiration is kept as null and no Expiration
             * is read.
             */
            operator fun invoke(reader: ResponseReader): Client {
                return Client(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    expiration = reader.readObject(RESPONSE_FIELDS[1]) {
                        Expiration.invoke(
                            reader = it
                        )
                    }
                )
            }

            fun Mapper(): ResponseFieldMapper<Client> {
                return ResponseFieldMapper {
                    invoke(reader = it)
                }
            }
        }
    }

    /**
     * Both as-fields stay null unless __typename names their type. For example, reading
     * {"__typename":"ClientExpirationWarning","message":"m"} gives asClientExpirationWarning with
     * message "m" and leaves asClientExpirationError null.
     */
    data class Expiration(
        val __typename: String = "ClientExpiration",
        val asClientExpirationWarning: AsClientExpirationWarning?,
        val asClientExpirationError: AsClientExpirationError?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller {
                it.writeString(RESPONSE_FIELDS[0], __typename)
                // Passing null to writeFragment writes nothing, so only the fragment that was read
                // appears in the output.
                it.writeFragment(asClientExpirationWarning?.marshaller())
                it.writeFragment(asClientExpirationError?.marshaller())
            }
        }

        companion object {
            /**
             * Entries 1 and 2 are fragment fields keyed on __typename. Each carries a type
             * condition, so readFragment runs its block only when the type name matches.
             */
            private val RESPONSE_FIELDS = arrayOf<ResponseField>(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forFragment(
                    "__typename",
                    "__typename",
                    listOf(
                        ResponseField.Condition.typeCondition(arrayOf("ClientExpirationWarning"))
                    )
                ),
                ResponseField.forFragment(
                    "__typename",
                    "__typename",
                    listOf(
                        ResponseField.Condition.typeCondition(arrayOf("ClientExpirationError"))
                    )
                )
            )

            operator fun invoke(reader: ResponseReader): Expiration {
                return Expiration(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    asClientExpirationWarning = reader.readFragment(RESPONSE_FIELDS[1]) {
                        AsClientExpirationWarning.invoke(
                            reader = it
                        )
                    },
                    asClientExpirationError = reader.readFragment(RESPONSE_FIELDS[2]) {
                        AsClientExpirationError.invoke(
                            reader = it
                        )
                    }
                )
            }

            fun Mapper(): ResponseFieldMapper<Expiration> {
                return ResponseFieldMapper {
                    invoke(reader = it)
                }
            }
        }
    }

    /**
     * Both fragment classes implement this interface, but the fields of Expiration use the
     * concrete types.
     */
    interface ExpirationClientExpiration {
        fun marshaller():ResponseFieldMarshaller
    }

    /**
     * Holds the error branch of the expiration, and its pageUrl is required.
     */
    data class AsClientExpirationError(
        val __typename: String = "ClientExpirationError",
        val pageUrl: String
    ): ExpirationClientExpiration {
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller {
                it.writeString(RESPONSE_FIELDS[0], __typename)
                it.writeString(RESPONSE_FIELDS[1], pageUrl)
            }
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf<ResponseField>(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("pageUrl", "pageUrl", null, false, null)
            )

            /**
             * A missing __typename or pageUrl throws a NullPointerException through !!, so a
             * partial error fragment is never returned.
             */
            operator fun invoke(reader: ResponseReader): AsClientExpirationError {
                return AsClientExpirationError(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    pageUrl = reader.readString(RESPONSE_FIELDS[1])!!
                )
            }

            fun Mapper(): ResponseFieldMapper<AsClientExpirationError> {
                return ResponseFieldMapper {
                    invoke(reader = it)
                }
            }
        }
    }


    /**
     * Holds the warning branch of the expiration, and its message is required.
     */
    data class AsClientExpirationWarning(
        val __typename: String = "ClientExpirationWarning",
        val message: String
    ): ExpirationClientExpiration {
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller {
                it.writeString(RESPONSE_FIELDS[0], __typename)
                it.writeString(RESPONSE_FIELDS[1], message)
            }
        }
        companion object {
            private val RESPONSE_FIELDS = arrayOf<ResponseField>(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("message", "message", null, false, null)
            )

            /**
             * A missing __typename or message throws a NullPointerException through !!, just as in
             * the error fragment.
             */
            operator fun invoke(reader: ResponseReader): AsClientExpirationWarning {
                return AsClientExpirationWarning(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    message = reader.readString(RESPONSE_FIELDS[1])!!
                )
            }

            fun Mapper(): ResponseFieldMapper<AsClientExpirationWarning> {
                return ResponseFieldMapper {
                    invoke(reader = it)
                }
            }
        }
    }


    companion object {
        const val OPERATION_ID = "cfb076b0402603eb1aaf474a6919068aaf09ba3f6323e8672a6977ac3e6198e5"
        /**
         * The text is trimmed with trimIndent and then minified once, when the companion is
         * initialized. The result is what composeRequestBody embeds when withQueryDocument is
         * true.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            query KillSwitch {
              client {
                __typename
                expiration {
                  __typename
                  ... on ClientExpirationWarning {
                    message
                  }
                  ... on ClientExpirationError {
                    pageUrl
                  }
                }
              }
            }
            """.trimIndent()
        )

        /**
         * The returned name matches the operation name written in QUERY_DOCUMENT.
         */
        val OPERATION_NAME = object : OperationName {
            override fun name(): String {
                return "KillSwitch"
            }
        }
    }
}
