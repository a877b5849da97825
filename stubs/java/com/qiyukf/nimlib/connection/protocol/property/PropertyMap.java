/* Stand-in for com.qiyukf.nimlib.connection.protocol.property.PropertyMap (Qiyu/NIM link protocol): a packet body of
   numbered string values (numbers are kept as their text; a null value is left out). On the wire: int count, then
   per entry int key and the value as DataOutputStream.writeUTF writes it. */
package com.qiyukf.nimlib.connection.protocol.property;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PropertyMap {

    private final Map<Integer, String> values = new LinkedHashMap<>();

    public void put(int key, int value) {
        values.put(key, String.valueOf(value));
    }

    public void put(int key, String value) {
        if (value != null) {
            values.put(key, value);
        }
    }

    public String get(int key) {
        return values.get(key);
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeInt(values.size());
        for (Map.Entry<Integer, String> e : values.entrySet()) {
            out.writeInt(e.getKey());
            out.writeUTF(e.getValue());
        }
    }

    public static PropertyMap read(DataInputStream in) throws IOException {
        PropertyMap map = new PropertyMap();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            int key = in.readInt();
            map.values.put(key, in.readUTF());
        }
        return map;
    }
}
