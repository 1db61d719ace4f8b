/*
 * Holds per-document state: an untyped ArrayMap cache, a long offset and a ParcelFileDescriptor.
 */
package app.pdf;

import android.os.ParcelFileDescriptor;

import androidx.collection.ArrayMap;

public final class PdfDocumentState {
    public final ArrayMap cache = new ArrayMap<>();
    public long offset;
    public ParcelFileDescriptor descriptor;

}
