/*
 * Records heart beats, each a timestamp plus a user agent, into a HeartBeatStore and later drains
 * them as a compressed header string. The component description declares Context, AppInfo, the set
 * of HeartBeatTrigger registrations, a PlatformInfoProvider provider and a qualified Executor, and
 * createInstance pulls each from the container into the constructor. Both public tasks return at
 * once while the user is locked and otherwise run on the executor; recording also returns at once
 * when no triggers are registered. The two worker methods lock on the controller, so a
 * read-and-clear cannot interleave with a store write.
 */
package heartbeat;

import provider.HeartBeatStoreProvider;

import platform.PlatformInfoProvider;

import android.content.Context;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import tasks.Task;
import tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import app.AppInfo;

import qualifiers.ExecutorQualifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import components.Component;
import components.ComponentContainer;
import components.Dependency;
import components.Qualified;

/**
 * Default implementation for the {@link HeartBeatInfo} interface and {@link HeartBeatSource}.
 *
 *
 */
public class HeartBeatController implements HeartBeatInfo, HeartBeatSource {
    /**
     * Written into every payload under the "version" key.
     */
    private static final String HEADER_HEART_BEAT_JAR_VERSION = "2";
    /**
     * Through the private constructor this is a lambda that builds a new HeartBeatStore on each
     * get(), keyed by the persistence key.
     */
    private final HeartBeatStoreProvider storeProvider;
    private final Set registeredSdks;
    private final Executor executor;
    /**
     * Holds the PlatformInfoProvider provider from the container; recordHeartBeat casts the result
     * of get() to PlatformInfoProvider.
     */
    private final HeartBeatStoreProvider platformInfoProvider;
    private final Context context;

    /**
     * Initializes HeartBeatController with a lazily created store.
     */
    private HeartBeatController(Context context, String persistenceKey, Set registeredSdks,
            HeartBeatStoreProvider platformInfoProvider, Executor executor) {
        // Store creation is deferred to get(), so constructing the controller touches no storage.
        this(
                () -> createStore(context, persistenceKey),
                registeredSdks,
                executor,
                platformInfoProvider,
                context);
    }

    /** Initializes HeartBeatController */
    HeartBeatController(HeartBeatStoreProvider storeProvider, Set registeredSdks, Executor executor,
            HeartBeatStoreProvider platformInfoProvider, Context context) {
        this.storeProvider = storeProvider;
        this.registeredSdks = registeredSdks;
        this.executor = executor;
        this.platformInfoProvider = platformInfoProvider;
        this.context = context;
    }

    private static HeartBeatStore createStore(Context context, String persistenceKey) {
        return new HeartBeatStore(context, persistenceKey);
    }

    /** Describes the HeartBeatController component and its dependencies. */
    public static Component heartBeatComponent() {
      // The same qualifier object is both declared as a dependency and passed to the factory, so
      // createInstance fetches exactly the executor it declared.
      Qualified qualifier = Qualified.of(ExecutorQualifier.class, Executor.class);
      return Component.builder(HeartBeatController.class, HeartBeatInfo.class, HeartBeatSource.class)
              .add(Dependency.required(Context.class))
              .add(Dependency.required(AppInfo.class))
              .add(Dependency.setOf(HeartBeatTrigger.class))
              .add(Dependency.requiredProvider(PlatformInfoProvider.class))
              .add(Dependency.requiredQualified(qualifier))
              .factory(c -> createInstance(qualifier, c))
              .build();
    }

    private static HeartBeatController createInstance (Qualified qualified, ComponentContainer cCont) {
        return (new HeartBeatController(((Context) cCont.get(Context.class))
                , ((AppInfo) cCont.get(AppInfo.class)).getPersistenceKey()
                , cCont.setOf(HeartBeatTrigger.class)
                , cCont.getProvider(PlatformInfoProvider.class)
                , ((Executor) cCont.getQualified(qualified))));
    }

    //
    // HeartBeatInfo interface methods
    //
    @Override
    public Task getHeartBeatsTask() {
        // Storage is not readable while the user is locked, return an empty result
        if (!UserManagerCompat.isUserUnlocked(context)) {
            // A locked user gets an already-completed task with an empty string rather than a
            // failed task.
            return Tasks.forResult("");
        }
        // Otherwise build the payload on the executor
        return Tasks.call(executor, this::buildHeartBeatPayload);
    }

    /**
     * @return the retrieved heart beats, serialized as a header string and cleared from storage.
     * @throws IOException
     */
    private String buildHeartBeatPayload() throws IOException, JSONException {
        synchronized (this) {
            HeartBeatStore store = (HeartBeatStore) storeProvider.get();
            List heartBeatResultsList = store.getStoredHeartBeats();
            // Storage is cleared right after reading, so a stored beat is returned by at most one
            // call.
            store.clearHeartBeats();
            JSONArray heartBeatsJson = new JSONArray();
            for (int i = 0; i < (heartBeatResultsList.size()); i++) {
                HeartBeatResult heartBeatResult = (HeartBeatResult) heartBeatResultsList.get(i);
                JSONObject eachHBJson = new JSONObject();
                eachHBJson.put("agent", heartBeatResult.getUserAgent());
                eachHBJson.put("dates", new JSONArray(heartBeatResult.getUsedDates()));
                heartBeatsJson.put(eachHBJson);
            }
            
            // The resulting JSON has the shape
            // {"heartbeats":[{"agent":...,"dates":[...]}],"version":"2"}.
            final JSONObject sb = new JSONObject();
            sb.put("heartbeats", heartBeatsJson);
            sb.put("version", HEADER_HEART_BEAT_JAR_VERSION);

            // The gzip stream writes into the Base64 stream, which writes here, so data is
            // compressed first and then encoded. Try-with-resources closes gzip before Base64,
            // flushing the gzip trailer and the last Base64 block; bytes is read only after both
            // are closed, because reading it inside the try would give truncated output.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // 11 = URL_SAFE | NO_WRAP | NO_PADDING
            try (Base64OutputStream base64Envelope = new Base64OutputStream(bytes, 11);
                    OutputStream gzip = new GZIPOutputStream(base64Envelope)) {
                gzip.write(sb.toString().getBytes("UTF-8"));
            }
            // Base64 output is plain ASCII, so decoding it as UTF-8 loses nothing.
            return bytes.toString("UTF-8");
        }
    }

    /**
     * Completes with null, without touching storage, when no trigger is registered or the user is
     * locked; otherwise the write runs on the executor.
     */
    public Task recordHeartBeatTask() {
        // If no sdks are registered, simply return.
        if (registeredSdks.size() <= 0) {
            return Tasks.forResult(null);
        }

        // Storage is not writable while the user is locked
        if (!UserManagerCompat.isUserUnlocked(context)) {
            return Tasks.forResult(null);
        }

        return Tasks.call(executor, this::recordHeartBeat);
    }

    /**
     * Records the current time and user agent in the heart beat store.
     *
     * @return null
     */
    private Void recordHeartBeat() {
        synchronized (this) {
            HeartBeatStore store = (HeartBeatStore) storeProvider.get();
            // Wall-clock milliseconds since the epoch, read inside the lock together with the user
            // agent.
            long now = System.currentTimeMillis();
            String userAgent = ((PlatformInfoProvider) platformInfoProvider.get()).getUserAgent();
            store.storeHeartBeat(now, userAgent);
        }
        // Declared Void so that the method reference fits the callable that Tasks.call expects.
        return null;
    }
}
