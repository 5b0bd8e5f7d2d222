// Stand-in for the Realm database library (io.realm), whose native library can't run on the JVM.
// The objects of the default configuration are kept in memory and in a JSON file named by the
// configuration in the app's files folder (Gson, one array per class name). The file is read by
// the first getDefaultInstance after setDefaultConfiguration and written after each transaction,
// so stored objects survive a restart.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Gson gson = new Gson();
    // async transactions run one after another on this background thread
    private static final ExecutorService asyncExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "realm-async");
        thread.setDaemon(true);
        return thread;
    });
    private static Context context;
    private static File defaultFile;
    // stored objects of the default configuration by class name; all access holds the Realm.class lock
    private static Map<String, List<RealmObject>> defaultObjects;

    private final File file;
    private final Map<String, List<RealmObject>> objects;
    private boolean closed;

    private Realm(File file, Map<String, List<RealmObject>> objects) {
        this.file = file;
        this.objects = objects;
    }

    public static void init(Context context) {
        Realm.context = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultFile = new File(context.getFilesDir(), configuration.name);
        defaultObjects = null;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultObjects == null) {
            defaultObjects = load(defaultFile);
        }
        return new Realm(defaultFile, defaultObjects);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Runs the transaction on the calling thread and then writes every stored object, including
     * changes made to stored instances inside it, to the file.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (Realm.class) {
            transaction.execute(this);
            save();
        }
    }

    /**
     * Runs the transaction on the background thread with a Realm of its own.
     */
    public void executeTransactionAsync(final Transaction transaction) {
        asyncExecutor.execute(() -> {
            Realm realm = new Realm(file, objects);
            realm.executeTransaction(transaction);
            realm.close();
        });
    }

    /**
     * Stores a copy of the object, replacing the stored one with the same @PrimaryKey value, and
     * returns the stored copy.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (Realm.class) {
            E copy = (E) gson.fromJson(gson.toJson(object), object.getClass());
            List<RealmObject> list = objectsOf(object.getClass());
            Field key = primaryKey(object.getClass());
            try {
                for (int i = 0; key != null && i < list.size(); i++) {
                    if (Objects.equals(key.get(list.get(i)), key.get(copy))) {
                        list.set(i, copy);
                        return copy;
                    }
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            list.add(copy);
            return copy;
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    List<RealmObject> objectsOf(Class<?> clazz) {
        List<RealmObject> list = objects.get(clazz.getName());
        if (list == null) {
            list = new ArrayList<>();
            objects.put(clazz.getName(), list);
        }
        return list;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static Map<String, List<RealmObject>> load(File file) {
        Map<String, List<RealmObject>> objects = new LinkedHashMap<>();
        if (!file.exists()) {
            return objects;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                Class<?> clazz = Class.forName(entry.getKey());
                List<RealmObject> list = new ArrayList<>();
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    list.add((RealmObject) gson.fromJson(element, clazz));
                }
                objects.put(entry.getKey(), list);
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException("Cannot read " + file, e);
        }
        return objects;
    }

    private void save() {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, List<RealmObject>> entry : objects.entrySet()) {
            JsonArray array = new JsonArray();
            for (RealmObject object : entry.getValue()) {
                array.add(gson.toJsonTree(object));
            }
            json.add(entry.getKey(), array);
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            gson.toJson(json, writer);
        } catch (IOException e) {
            throw new RuntimeException("Cannot write " + file, e);
        }
    }
}
