/*
 * Encodes a string by XORing its UTF-8 bytes with a repeating key and Base64-encoding the result.
 * decrypt runs the same steps in reverse, since XOR with the same key restores each byte.
 */
package dallalia

import android.util.Base64

object XorCodec {
    @JvmStatic
    fun encrypt(
        plaintext: String,
        key: String,
    ): String {
        val saltedBytes = plaintext.toByteArray(Charsets.UTF_8)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        return encodeBase64(xorBytes(saltedBytes, keyBytes))
    }

    /**
     * Base64.DEFAULT inserts line breaks, which are stripped to give a single-line string.
     */
    fun encodeBase64(data: ByteArray): String = Base64.encodeToString(data, Base64.DEFAULT).replace("\\s".toRegex(), "")

    @JvmStatic
    fun decrypt(
        encryptedEncoded: String,
        key: String,
    ): String {
        val saltedBytes = decodeBase64(encryptedEncoded)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        val plaintextBytes = xorBytes(saltedBytes, keyBytes)
        return String(plaintextBytes, Charsets.UTF_8)
    }

    fun decodeBase64(data: String): ByteArray =
        try {
            Base64.decode(data, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            throw RuntimeException(e)
        }

    /**
     * The key repeats via i % key.size, so the key must be non-empty; for example, 0x41 xor 0x20
     * gives 0x61.
     */
    fun xorBytes(
        input: ByteArray,
        key: ByteArray,
    ): ByteArray = input.mapIndexed { i, b -> (b.toInt() xor key[i % key.size].toInt()).toByte() }.toByteArray()
}
