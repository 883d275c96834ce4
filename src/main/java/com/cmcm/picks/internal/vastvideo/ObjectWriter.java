/*
 * Serializes one object onto a stream the caller owns, and pushes the serialized bytes through to
 * that stream before returning.
 */
package com.cmcm.picks.internal.vastvideo;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class ObjectWriter {

    /**
     * Writes object to os with Java serialization. The caller closes os.
     */
    public static void write(Serializable object, OutputStream os) throws IOException {
        // The wrapper is never closed, because closing an ObjectOutputStream also closes os, and
        // os belongs to the caller.
        ObjectOutputStream out = new ObjectOutputStream(os);
        out.writeObject(object);
        // Without this flush, bytes still buffered in the unclosed wrapper would never reach os.
        out.flush();
    }
}
