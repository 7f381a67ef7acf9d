// Stand-in for Realm (io.realm), whose old API is not served and does not load on a JVM: rows are
// kept as JSON, a table per class, in the configuration's file, written at each commit.
package io.realm;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Realm {

    static final Gson GSON = new Gson();
    private final File file;
    private final JsonObject tables;
    private boolean inTransaction;

    private Realm(File file) throws IOException {
        this.file = file;
        tables = file.exists() ? JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getAsJsonObject() : new JsonObject();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        try {
            return new Realm(configuration.file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    JsonArray table(Class<?> clazz) {
        if (!tables.has(clazz.getName())) {
            tables.add(clazz.getName(), new JsonArray());
        }
        return tables.getAsJsonArray(clazz.getName());
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Not in a transaction");
        }
    }

    public void beginTransaction() {
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        try {
            Files.write(file.toPath(), tables.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        table(object.getClass()).add(GSON.toJsonTree(object));
        return object;
    }

    // Each commit is already on disk: nothing to release.
    public void close() {
    }
}
