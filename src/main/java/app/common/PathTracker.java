/*
 * Tracks the current position during JSON serialization and renders it as a path such as
 * "$.field[2]". Two parallel arrays hold, for each level, a node (a descriptor, a marker or
 * another object) and an element index, and depth is the index of the deepest level; grow doubles
 * both arrays. The no-argument form sets mode 0 and leaves the fields empty. In that form the
 * registration calls read a remote call from configuration and an unregister handler from nodes.
 */
package app.common;

import java.util.Arrays;

import app.json.PathMarkers;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.StructureKind;
import kotlinx.serialization.json.JsonConfiguration;

public final class PathTracker {
    // 1 when built from a configuration and printed as a path
    public final int mode;
    public Object configuration;
    public Object nodes;
    public Object indices;
    /**
     * Index of the deepest filled level. The value -1 means the path is empty, so buildPath then
     * returns just "$".
     */
    public int depth;

    public String buildPath() {
        StringBuilder path = new StringBuilder("$");

        for(int index = 0; index < this.depth + 1; ++index) {
            Object node = ((Object[])this.nodes)[index];
            if (node instanceof SerialDescriptor) {
                SerialDescriptor descriptor = (SerialDescriptor)node;
                // List levels print their element index in brackets, or print nothing while the
                // index is still -1. Other descriptors print a dot and the element name; for
                // example, index 2 of a class whose third element is named id gives ".id".
                if (Intrinsics.areEqual(descriptor.getKind(), StructureKind.LIST.INSTANCE)) {
                    if (((int[])this.indices)[index] == -1) {
                        continue;
                    }

                    path.append("[");
                    path.append(((int[])this.indices)[index]);
                    path.append("]");
                    continue;
                }

                int elementIndex = ((int[])this.indices)[index];
                if (elementIndex < 0) {
                    continue;
                }

                path.append(".");
                path.append(descriptor.getElementName(elementIndex));
            } else if (node == PathMarkers.DEBUG_INFO_DISABLED) {
                path.append("[<debug info disabled>]");
            } else if (node != PathMarkers.SKIP) {
                path.append("['");
                path.append(node);
                path.append("']");
            }
        }

        return path.toString();
    }

    public void grow() {
        // The new size is twice depth, so with depth 8 both arrays grow from 8 to 16 slots. New
        // index slots start at -1 before the old indices are copied over, and the copy needs the
        // new size to be at least the old length.
        int size = this.depth * 2;
        Object[] grownNodes = Arrays.copyOf((Object[]) this.nodes, size);
        this.nodes = grownNodes;
        int[] grownIndices = new int[size];

        for(int index = 0; index < size; ++index) {
            grownIndices[index] = -1;
        }

        ArraysKt.copyInto((int[]) this.indices, grownIndices, 0, 0, ((int[]) this.indices).length);
        this.indices = grownIndices;
    }

    public String toString() {
        switch (this.mode) {
            case 1:
                return this.buildPath();
            default:
                return super.toString();
        }
    }

    public PathTracker() {
        mode = 0;
    }

    public PathTracker(JsonConfiguration configuration) {
        this.mode = 1;
        this.configuration = configuration;
        this.nodes = new Object[8];
        int[] initialIndices = new int[8];

        for(int index = 0; index < 8; ++index) {
            initialIndices[index] = -1;
        }

        this.indices = initialIndices;
        this.depth = -1;
    }
}
