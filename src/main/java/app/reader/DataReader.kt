package app.reader

import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream

/** Reads the big-endian values of a binary stream (SignInBinding.readConstantPool). */
class DataReader(input: InputStream) {

    private val data = DataInputStream(input)

    @Throws(IOException::class)
    fun readUnsignedShort(): Int = data.readUnsignedShort()

    @Throws(IOException::class)
    fun readInt(): Int = data.readInt()

    /** A modified-UTF-8 string preceded by its length. */
    @Throws(IOException::class)
    fun readString(): String = data.readUTF()
}
