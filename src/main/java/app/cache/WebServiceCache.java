/*
 * Caches web service responses and application objects in memory and as serialized files under the
 * app's files directory. storeResponse keeps a copy of an accepted or pending Response in
 * sessionCache, after removing personal fields from it, and writes it to a file named after the
 * function in the folder getFolderFor chooses from the current consumer id. getObject and isCached
 * look in sessionCache first and then in that same file. putObject and readObject do the same for
 * any Serializable object, using objectCache and files directly in the cache folder. The clear and
 * delete methods empty the maps and remove folders or files by starting rm processes.
 */
package app.cache;

import android.util.Log;

import app.ShopFacade;
import app.model.Consumer;
import app.model.Response;
import app.util.TimeoutConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * A single instance is shared through getInstance. Most public methods are synchronized on it, and
 * deleteSubdirectories, clearAll and clearForUser lock it for the map changes.
 */
public class WebServiceCache {

    /**
     * Created lazily by getInstance. The private constructor leaves getInstance as the only way to
     * obtain the cache.
     */
    private static WebServiceCache instance;

    private WebServiceCache() {
        super();
        this.sessionCache = new HashMap();
        this.objectCache = new HashMap();
    }

    /**
     * Maps a function name to the stripped Response copy stored last. It is shared by all
     * consumers, so clearAll and clearForUser empty it entirely, not just one user's entries.
     */
    private HashMap sessionCache;
    /**
     * Maps an object id to the instance given to putObject. readObject returns entries from here
     * without reading disk.
     */
    private HashMap objectCache;

    /**
     * Keeps serverinfo and shopinfo in memory, then removes every directory inside the cache
     * folder, meaning the per-consumer folders. Files directly in the folder (shared responses and
     * putObject data) stay, and objectCache is not touched.
     */
    private void deleteSubdirectories() {
        synchronized (this) {
            // keep serverinfo and shopinfo, they are not stored per user
            Response serverInfo = (Response)sessionCache.get("serverinfo");
            Response shopInfo = (Response)sessionCache.get("shopinfo");
            // Both shared entries are read before clear so they can be put back afterwards.
            sessionCache.clear();
            if (serverInfo != null) {
                sessionCache.put("serverinfo", serverInfo);
            }
            if (shopInfo != null) {
                sessionCache.put("shopinfo", shopInfo);
            }
        }
        try {
            File cacheDir = getCacheFolder();
            File[] children = cacheDir.listFiles();
            // listFiles gives null when the folder is missing or unreadable, and then nothing is
            // deleted.
            if (children != null)
                for (File child : children) {
                    if (child.isDirectory()) {
                        // execCommand does not wait for rm, so the folder may still exist when
                        // this method returns.
                        execCommand("rm", "-Rf", child.getAbsolutePath());
                    }
                }
        } catch (Exception e) {
            Log.e("Cache", "deleteDirsInCacheFolder exception", e);
        }
    }

    /**
     * Changes the given Response in place, which is why storeResponse passes the copy from copyOf
     * and not the caller's reply. For consumerget the result is cast to Consumer. The ssn and
     * external id block compares against consumerget.json, so a function named plain consumerget
     * loses only its email and the otp, hash and random keys.
     */
    private void stripSensitiveFields(String function, Response response) {
        // removes personal information from the response before it is cached
        String methodName = function;
        if (function.equals("consumerget")) {
            Consumer consumer = (Consumer) response.getResult();
            if (consumer.getEmail() != null && !consumer.getEmail().isEmpty()) {
                consumer.setEmail(null);
            }
        }
        // getJson must return a JSON object here. The removals change that object, which is then
        // serialized along with the Response.
        JSONObject json = response.getJson();
        // all caches: removes otp
        if (json.has("otp")) {
            json.remove("otp");
        }
        // all caches: removes hash
        if (json.has("hash")) {
            json.remove("hash");
        }
        // all caches: removes random
        if (json.has("random")) {
            json.remove("random");
        }
        if (methodName.equals("consumerget.json")) {
            // removes ssn, if there
            if (json.has("consumer_str_ssn")) {
                json.remove("consumer_str_ssn");
            }
            // removes external ids, if any
            if (json.has("consumer_list_externalid")) {
                json.remove("consumer_list_externalid");
            }
        }
    }

    /**
     * Returns the single cache store instance.
     *
     * @return the cache store
     */
    public static WebServiceCache getInstance() {
        // On the first call this also removes the WebServiceCacheEmpty folder. Responses stored
        // for an empty consumer id therefore last only until the next process creates the
        // instance.
        if (instance == null) {
            instance = new WebServiceCache();
            // delete the empty cache directory at first launch
            File emptyCacheDir = instance.getEmptyCacheFolder();
            // try and delete that dir, if never deleted
            try {
                // The existence check avoids starting an rm process when the folder is absent.
                if (emptyCacheDir.exists() && emptyCacheDir.isDirectory()) {
                    if (emptyCacheDir.getName().equals(emptyCacheDir.getName())) {
                        instance.execCommand("rm", "-Rf", emptyCacheDir.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                Log.e("Cache", "deleteEmpty exception", e);
            }
        }
        return instance;
    }

    /**
     * clear all caches.
     */
    public void clearAll() {
        // Empties sessionCache, serverinfo and shopinfo included, then removes the whole
        // WebServiceCache folder. getUserCacheFolder(null) returns that root and creates it first
        // if it is missing. objectCache keeps its entries although their files go, so readObject
        // still returns them.
        synchronized (this) {
            synchronized (this) {
                if (this.sessionCache != null) {
                    this.sessionCache.clear();
                }
            }
            // A null folder makes deleteDir raise inside its try. The error is logged, and the
            // method returns false.
            deleteDir(getUserCacheFolder(null));
        }
    }

    /**
     * clear all caches for the logged user with given userName
     */
    public void clearForUser(String userName) {
        // The whole sessionCache is emptied, other users' entries included, but only this user's
        // folder is deleted. A null or empty userName resolves to the root folder, which removes
        // every cached file.
        synchronized (this) {
            synchronized (this) {
                if (this.sessionCache != null) {
                    this.sessionCache.clear();
                }
            }
            deleteDir(getUserCacheFolder(userName));
        }
    }

    /**
     * Resolves the root cache folder, or a child named after username when that name is non-null
     * and non-empty, and creates it if absent. Example: username u1 gives
     * filesDir/WebServiceCache/u1. It returns null when the root is null or when creation fails or
     * throws. An empty name is logged and then treated like null.
     */
    public File getUserCacheFolder(String username) {
        boolean ok = true;
        File dir = getCacheFolder();
        if (dir != null) {
            try {
                // an empty user name uses the common cache folder
                if (username != null) {
                    if (username.isEmpty()) {
                        Log.e("Cache", "USERNAME IS EMPTY!");
                    }
                }
                if (username != null) {
                    if (!username.isEmpty()) {
                        dir = new File(dir, username);
                    }
                }
                if (!dir.exists()) {
                    try {
                        // mkdirs also creates the root folder if it is missing.
                        boolean success = dir.mkdirs();
                        if (!success) {
                            Log.e("Cache", "Cannot create dir " + dir);
                            ok = false;
                        }
                    } catch (Exception e) {
                        Log.e("Cache", "createDir exception", e);
                        ok = false;
                    }
                }
            } catch (Exception e) {
                Log.e("Cache", "getCacheFolder exception", e);
                ok = false;
            }
        } else {
            ok = false;
        }
        if (ok) {
            return dir;
        } else {
            return null;
        }
    }

    /**
     * API for storing consumer session cache The session cache has precedence
     * over the persistent application storage.
     *
     * @param function is the method name for which the response has been cached
     * @param response is the server response object
     */
    public synchronized void storeResponse(String function, Response response) {
        // A null function stores nothing.
        if (function != null) {
            // we do not save the consumerset function in cache, we use
            // consumerget
            String functionName = function;
            // Both checks below use this mapped name, so consumerset replies are cached only if
            // consumerget has a timeout.
            if (functionName.equals("consumerset")) {
                functionName = "consumerget";
            }
            // only functions with a timeout and accepted or pending
            // responses are cached
            if (!TimeoutConfig.getInstance().hasTimeout(functionName)) {
                return;
            }
            // Rejected or failed replies never replace an earlier cached answer.
            if (!(response.isAccepted() || response.isPending())) {
                return;
            }
            // Remapped again because the map key, the file name and stripSensitiveFields use
            // function, not functionName.
            if (function.equals("consumerset")) {
                function = "consumerget";
            }
            // a copy is cached: the app goes on reading the reply itself
            Response cached = copyOf(response);
            // When copying fails, nothing is stored, not even in memory.
            if (cached == null) {
                Log.e("Cache", "Storing " + function + " failed!");
                return;
            }
            // Stripping must come before both the put and the serialization, so neither the map
            // nor the file keeps otp, hash or random.
            stripSensitiveFields(function, cached);
            // The folder depends on the consumer id at store time. getObject and isCached find the
            // file only while the same id is set.
            File cacheFolder = getFolderFor(function);
            // kept in memory even if the folder cannot be opened
            sessionCache.put(function, cached);
            if (cacheFolder != null) {
                ObjectOutputStream out = null;
                FileOutputStream outf = null;
                try {
                    // The object is serialized to memory first, so a serialization failure throws
                    // before the file is opened and leaves an existing file untouched.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    out = new ObjectOutputStream(bos);
                    out.writeObject(cached);
                    byte[] b = bos.toByteArray();
                    File file = new File(cacheFolder, function);
                    // Opening the stream truncates any earlier file for this function.
                    outf = new FileOutputStream(file);
                    outf.write(b);
                    outf.close();
                    String debug = "store ";
                    if (file != null) {
                        debug += cacheFolder + "/" + function;
                    }
                    outf.flush();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("Cache", "Storing " + function + " failed!");
                } finally {
                    // The finally block closes both streams again after the normal close; closing
                    // a stream twice is harmless.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ex) {
                            Log.e("Cache", "Storing " + function + " failed!");
                        }
                    }
                    if (outf != null) {
                        try {
                            outf.close();
                        } catch (IOException ex) {
                            Log.e("Cache", "Storing " + function + " failed!");
                        }
                    }
                }
            } else {
                Log.e("Cache", "cannot create / open folder");
            }
        }
    }

    /**
     * Makes a deep copy by serializing and deserializing the response. Every object it refers to
     * must be Serializable, or null is returned. Each store therefore serializes the response
     * twice.
     */
    private Response copyOf(Response response) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(response);
            out.close();
            return (Response) new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
        } catch (Exception ex) {
            Log.e("Cache", "copy failed", ex);
            return null;
        }
    }

    /**
     * delete a whole directory
     *
     * @param dir is the directory to be deleted
     * @return true if successful
     */
    private boolean deleteDir(File dir) {
        // Returns true only when the directory exists and the rm process was started. Any
        // exception, including a null dir, gives false.
        try {
            if (dir.exists()) {
                File cacheDir = getCacheFolder();
                if (dir.isDirectory()) {
                    dir.getName().equals(cacheDir.getName());
                    return execCommand("rm", "-Rf", dir.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            Log.e("Cache", "deleteDir exception", e);
        }
        return false;
    }

    /**
     * Accepts null and touches only regular files. Directories and missing paths return false.
     */
    private boolean deleteFile(File file) {
        try {
            if (file != null && file.exists()) {
                if (file.isFile()) {
                    return execCommand("rm", "-f", file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            Log.e("Cache", "deleteFile exception", e);
        }
        return false;
    }

    /**
     * Returns true once the process starts. It neither waits for the command nor checks its exit
     * code, so true does not mean the path is already gone.
     */
    private boolean execCommand(String... command) {
        Runtime runtime = Runtime.getRuntime();
        try {
            // arguments are passed separately so paths with spaces stay whole
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * A function whose name contains serverinfo or shopinfo, or any function while the consumer id
     * is null, maps to the root folder. An empty id maps to WebServiceCacheEmpty, which is
     * returned without being created. Any other id gives root/id, created if needed. Example: id
     * 42 with consumerget gives WebServiceCache/42.
     */
    private File getFolderFor(String function) {
        String subfolder = null;
        if (!function.contains("serverinfo") && !function.contains("shopinfo")) {
            String user = ShopFacade.getInstance().getConsumerId();
            if (user != null) {
                if (user.isEmpty()) {
                    return getEmptyCacheFolder();
                } else {
                    subfolder = user;
                }
            }
        }
        return getUserCacheFolder(subfolder);
    }

    /**
     * Returns the cache folder used when the consumer id is empty.
     *
     * @return the cache folder
     */
    private File getEmptyCacheFolder() {
        // This folder sits beside WebServiceCache, not inside it, so clearAll and clearCache leave
        // it alone. Only getInstance removes it.
        File cacheFileFolder = null;
        File filesDir = ShopFacade.getInstance().getFilesDir();
        try {
            cacheFileFolder = new File(filesDir, "WebServiceCacheEmpty");
        } catch (Exception e) {
            Log.e("Cache", "getCacheFoldeEmpty exception", e);
        }
        return cacheFileFolder;
    }

    /**
     * Deletes the cached consumer transaction of the given user.
     *
     * @param email is the user name of the cache folder
     */
    public synchronized void deleteConsumerTransaction(String email) {
		/* removes the consumertransaction from inmemory cache */
        this.sessionCache.remove("consumertransaction");

        // getUserCacheFolder creates the folder if it is missing and returns null if it cannot.
        File dir = getUserCacheFolder(email);
        String consumerTransaction = dir.getName();
        if (!consumerTransaction.isEmpty()) {
            // Builds folder/consumertransaction, the file name storeResponse uses for that
            // function.
            consumerTransaction = dir.getAbsolutePath() + "/consumertransaction";
        }
        File file = null;
        try {
            file = new File(consumerTransaction);
        } catch (Exception e) {
            Log.e("Cache", e.getMessage());
        }
        // deleteFile accepts the null left when building the File failed.
        deleteFile(file);

    }

    /**
     * Clears the session cache except serverinfo and shopinfo and deletes
     * all subdirectories of the cache folder.
     */
    public synchronized void clearCache() {
        deleteSubdirectories();
    }

    /**
     * API for application objects caching
     *
     * @param object is a flat object that you want to delete
     */
    public synchronized void deleteObject(String object) {
        // Removes the object from memory and from the root cache folder. Example: id prefs deletes
        // WebServiceCache/prefs.
        this.objectCache.remove(object);
        File file = null;
        try {
            File dir = getCacheFolder();
            file = new File(dir, object);
            String debug = "deleteObj ";
            if (file != null) {
                debug += dir + "/" + file.getName();
            }
        } catch (Exception e) {
            Log.e("Cache", "deleteObj exception", e);
        }
        deleteFile(file);
    }

    /**
     * This get call uses the supplied object id to retrieve the hashed object
     * from the session cache. If not found, we look on disk cache.
     *
     * @param function is the function id
     * @return the object
     */
    public synchronized Object getObject(String function) {
        // A memory hit sets the verified flag on the stored instance itself, so every later caller
        // gets that same object.
        Object object = this.sessionCache.get(function);
        if (object != null) {
            Response response = (Response) object;
            response.setVerified(true);
            return response;
        }
        File file = null;
        FileInputStream fin = null;
        ObjectInput in = null;
        Object result = null;
        try {
            // Uses the same folder rule as storeResponse, so the current consumer id must match
            // the one that stored the file.
            File folder = getFolderFor(function);
            file = new File(folder, function);
            String debug = "get ";
            if (file != null) {
                debug += folder + "/" + file.getName();
            }
            if (file.exists()) {
                fin = new FileInputStream(file);
                // The buffer is sized from available(), which for a local file is its remaining
                // length. An empty file leaves result null.
                int len = fin.available();
                if (len > 0) {
                    byte[] buffer = new byte[len];
                    if (fin.read(buffer) > 0) {
                        ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
                        in = new ObjectInputStream(bis);
                        // A response read from disk is not put back into sessionCache, so each
                        // later call reads the file again.
                        result = in.readObject();
                        if (result != null) {
                            Response verified = (Response) result;
                            verified.setVerified(true);
                        }
                    }
                }
            } else {
                file.getName();
            }
        } catch (Exception ex) {
            Log.e("Cache", "Error reading cache file ", ex);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    Log.e("Cache", "");
                }
            }
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException ex) {
                    Log.e("Cache", "");
                }
            }
        }
        // null when the file is missing, empty or cannot be read.
        return result;
    }

    /**
     * Returns the folder of the web service cache.
     *
     * @return the cache folder
     */
    public File getCacheFolder() {

        // Only builds the path. The folder is created by getUserCacheFolder, not here.
        File cacheFileFolder = null;
        File filesDir = ShopFacade.getInstance().getFilesDir();
        try {
            cacheFileFolder = new File(filesDir, "WebServiceCache");
        } catch (Exception e) {
            Log.e("Cache", "getCacheFolder exception", e);
        }
        return cacheFileFolder;
    }

    /**
     * This method retrieve a JSON object from a file.
     *
     * @param file is the file you want to read from
     * @return the JSON object read from file
     */
    public synchronized JSONObject readJsonObject(File file) {
        // Only the file's name is used. It is read through readObject, so the file must be in the
        // cache folder or in objectCache, and the object's toString must be JSON text. Otherwise
        // the empty JSONObject is returned.
        JSONObject json = new JSONObject();
        try {
            String filePath = file.getAbsolutePath();
            String fileName = file.getName();
            Object jsonString = readObject(fileName);

            if (jsonString != null) {
                String jsonString_ = jsonString.toString();
                if (jsonString_ != null) {
                    // ok parse JSON
                    json = new JSONObject(jsonString_);
                }
            }

        } catch (Exception ex) {
            Log.e("Cache", "Error reading cache file ", ex);
        }
        return json;
    }

    /**
     * This method retrieve a serialized object from a file
     *
     * @param function is the file name you want to read from
     * @return the object read from file
     */
    public synchronized Object readObject(String function) {
        // A memory hit returns the instance stored by putObject. A disk hit is not added to
        // objectCache. A missing file gives null, but an empty file or a read error returns this
        // placeholder Object, not null.
        Object result = new Object();
        File file = null;
        FileInputStream fin = null;
        ObjectInput in = null;
        Object tmp = objectCache.get(function);
        if (tmp != null) {
            String debug = "getObj from cache " + function + tmp;
            return tmp;
        }
        try {
            File dir = getCacheFolder();
            file = new File(dir, function);
            String debug = "getObj ";
            if (file != null) {
                debug += dir + "/" + file.getName();
            }
            if (file.exists()) {
                fin = new FileInputStream(file);
                int len = fin.available();
                if (len > 0) {
                    byte[] buffer = new byte[len];
                    if (fin.read(buffer) > 0) {
                        ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
                        in = new ObjectInputStream(bis);
                        result = in.readObject();
                    }
                }
            } else {
                result = null;
                file.getName();
            }
        } catch (Exception ex) {
            Log.e("Cache", "Error reading cache file ", ex);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    Log.e("Cache", "");
                }
            }
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException ex) {
                    Log.e("Cache", "");
                }
            }
        }
        return result;
    }

    /**
     * Resolves the name inside the root cache folder without creating anything. getInstance
     * returns this same instance.
     */
    public synchronized File getCacheFile(String fileName) {
        File dir = WebServiceCache.getInstance().getCacheFolder();
        File file = new File(dir.getAbsolutePath() + "/" + fileName);
        return file;
    }

    /**
     * Memory is checked first. For the file, File.length gives 0 when it is missing, so only a
     * non-empty file counts. Its contents are not deserialized, so an unreadable file still
     * reports true.
     */
    public synchronized boolean isCached(String function) {
        File file = null;
        try {
            if (sessionCache.get(function) != null) {
                return true;
            }
            File folder = getFolderFor(function);
            file = new File(folder, function);
            String debug = "peek ";
            if (file != null) {
                debug += folder + "/" + file.getName();
            }
            return file.length() > 0;
        } catch (Exception ex) {
            Log.e("Cache", "error in peeking", ex);
        }
        return false;
    }

    /**
     * API for application objects caching
     *
     * @param object     is the object id
     * @param objectData is the object data
     */
    public synchronized void putObject(String object, Object objectData) {
        // A null id, null data or data that is not Serializable is ignored without logging.
        if (objectData != null && objectData instanceof Serializable) {
            if (object != null) {
                File dir = getCacheFolder();
                if (dir != null) {
                    ObjectOutputStream out = null;
                    FileOutputStream outf = null;
                    try {
                        File file = new File(dir, object);
                        // The caller's own instance goes into memory, not a copy, and before the
                        // write. readObject therefore sees later changes and still returns the
                        // object when writing the file fails.
                        objectCache.put(object, objectData);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        out = new ObjectOutputStream(bos);
                        out.writeObject(objectData);
                        byte[] b = bos.toByteArray();
                        // Files go straight into the root cache folder, whatever the consumer id,
                        // so every user shares them.
                        outf = new FileOutputStream(file);
                        outf.write(b);
                        outf.close();
                        String debug = "store ";
                        if (file != null) {
                            debug += dir + "/" + object;
                        }
                        outf.flush();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.e("Cache", "Storing " + object + " failed!");
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException ex) {
                                Log.e("Cache", "Storing " + object + " failed!");
                            }
                        }
                        if (outf != null) {
                            try {
                                outf.close();
                            } catch (IOException ex) {
                                Log.e("Cache", "Storing " + object + " failed!");
                            }
                        }
                    }
                } else {
                    Log.e("Cache", "cannot create / open folder");
                }
            }
        }
    }

}
