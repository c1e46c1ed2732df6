/*
 * Converts Price to and from a kotlinx.serialization structure of three elements: formatted,
 * amount_micros and currency_code. The descriptor is built once from buildDescriptor and gives
 * those elements the indices 0, 1 and 2. serialize goes through encodeValue, which writes each
 * field at its index. deserialize reads indices in whatever order the decoder yields them, until
 * DECODE_DONE. The index numbers in the descriptor, in encodeValue and in deserialize must
 * therefore stay aligned.
 */
package pricing

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

object PriceSerializer : KSerializer<Price> {
    private fun buildDescriptor(builder: ClassSerialDescriptorBuilder): Unit {
        with(builder) {
            element(elementName = "formatted", descriptor = String.serializer().descriptor)
            // Serial names use snake_case, so the encoded keys differ from the Kotlin property
            // names.
            element(elementName = "amount_micros", descriptor = Long.serializer().descriptor)
            element(elementName = "currency_code", descriptor = String.serializer().descriptor)
        }
    }

    override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor(serialName = "Price") {
                buildDescriptor(builder = this)
            }

    fun encodeValue(encoder: Encoder, value: Price): Unit {
        encoder.encodeStructure(descriptor = descriptor) {
            encodeStringElement(
                    index = 0,
                    descriptor = descriptor,
                    value = value.formatted,
            )

            encodeLongElement(
                    index = 1,
                    descriptor = descriptor,
                    value = value.amountMicros,
            )

            encodeStringElement(
                    index = 2,
                    descriptor = descriptor,
                    value = value.currencyCode,
            )
        }
    }

    /**
     * Delegates to encodeValue, which is public and can also be called directly with any Encoder.
     */
    override fun serialize(encoder: Encoder, value: Price): Unit {
        encodeValue(encoder = encoder, value = value)
    }

    override fun deserialize(decoder: Decoder): Price {
        return decoder.decodeStructure(descriptor = descriptor) {
            // These defaults stand in for elements absent from the input, so a missing field
            // yields an empty string or zero instead of an error.
            var formatted: String = ""
            var amountMicros: Long = 0
            var currencyCode: String = ""

            while (true) {
                // DECODE_DONE is the end-of-structure signal and is the only way out of the loop.
                when (val index = decodeElementIndex(descriptor = descriptor)) {
                    0 -> {
                        formatted = decodeStringElement(descriptor = descriptor, index = 0)
                    }

                    1 -> {
                        amountMicros = decodeLongElement(descriptor = descriptor, index = 1)
                    }

                    2 -> {
                        currencyCode = decodeStringElement(descriptor = descriptor, index = 2)
                    }

                    CompositeDecoder.DECODE_DONE -> break

                    else -> {
                        // Any index other than 0 to 2 or DECODE_DONE stops decoding with an
                        // IllegalStateException.
                        error("Unexpected index: ${index}")
                    }
                }
            }

            // If an element arrived twice, the later read has already overwritten the earlier
            // value here.
            Price(
                formatted = formatted,
                amountMicros = amountMicros,
                currencyCode = currencyCode,
            )
        }
    }
}
