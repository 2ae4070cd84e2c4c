/*
 * Coordinates the smart intent tree and model for a request. It reads both from the shared user
 * store and tells the attached presenter whether a tree exists. When cached copies are too old, it
 * starts fetches by dispatching route keys built from the request timestamp to the poller merger,
 * or by submitting a ModelFetchTask for models. pendingIds, keyed by request timestamp, stops a
 * second model fetch for the same request. Static helpers stamp refresh times in the SQLite tree
 * and model tables and build analytics request parameters.
 */
package quarato;

import app.runtime.ResultKt;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.chat.BindDataTask;
import app.chat.EditorPresenter;
import app.chat.ResetViewTask;
import app.core.AccountContext;
import app.core.SupportComponents;
import app.draft.SmartIntentModel;
import app.draft.SmartIntentTree;
import app.config.ObservableRecord;
import app.install.SettingsLongReader;
import app.environment.ChatEnvironment;
import network.FragmentTransactions;
import users.SupportUserStore;
import models.ModelStore;
import app.format.ConversationMapper;
import requests.AnalyticsRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class QuaraToManager {

    public SupportUserStore store;
    public ChatEnvironment taskRunner;
    public SmartIntentListener listener;
    public AccountContext platform;
    public Set<Long> readyIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * Request timestamps that already have a model fetch queued; requestModel adds to it, and the
     * set is wrapped as synchronized.
     */
    public Set<Long> pendingIds = Collections.synchronizedSet(new HashSet<>());
    public IntentRanker ranker;

    public QuaraToManager(AccountContext sdkRuntime, ChatEnvironment storageDispatcher) {
        taskRunner = storageDispatcher;
        platform = sdkRuntime;
        SupportComponents components = (SupportComponents) sdkRuntime;
        SupportUserStore repository;
        // the repository is created lazily and shared through the platform
        synchronized (components) {
            // Locking on components means two managers created at once still share one store
            // instead of each creating its own.
            if (components.passwordResetRepository == null) {
                components.passwordResetRepository = new SupportUserStore(components.context);
            }
            repository = components.passwordResetRepository;
        }
        store = repository;
        ranker = new IntentRanker(repository);
    }

    public SmartIntentTree getTree(ObservableRecord request) {
        return store.findDraft(request);
    }

    /**
     * Binds a stored tree when one exists; otherwise it starts a tree fetch and resets the view
     * straight away, without looking at fetchTree's result.
     */
    public static void loadTree(QuaraToManager manager, ObservableRecord request) {
        SmartIntentTree tree = manager.store.findDraft(request);
        if (tree != null) {
            manager.onTreeAvailable(request, tree);
        } else {
            manager.fetchTree(request);

            manager.onTreeUnavailable(request);
        }
    }

    public final void onTreeAvailable(ObservableRecord request, SmartIntentTree tree) {
        ResultKt.info("Helpshift_SmartIntDM", "Smart intent tree available", null, null);
        SmartIntentListener listener = this.listener;
        if (listener != null) {
            // The listener is taken to be an EditorPresenter; any other implementation makes this
            // cast throw ClassCastException.
            EditorPresenter presenter = (EditorPresenter) listener;
            // Matching on the request timestamp keeps a tree for an older request from being bound
            // after the presenter moved on; the bind runs on the presenter's handler.
            if (presenter.currentRequest.timestamp.equals(request.timestamp)) {
                presenter.handler.post(new BindDataTask(presenter, tree));
            }
        }
        // The model is checked even when no listener is attached or the request no longer matches.
        requestModel(request, tree);
    }

    public final void onTreeUnavailable(ObservableRecord request) {
        ResultKt.info("Helpshift_SmartIntDM", "Smart intent tree unavailable", null, null);
        SmartIntentListener listener = this.listener;
        if (listener != null) {
            EditorPresenter presenter = (EditorPresenter) listener;
            if (presenter.currentRequest.timestamp.equals(request.timestamp)) {
                presenter.handler.post(new ResetViewTask(presenter));
            }
        }
    }

    // Requests the model unless a stored one is younger than the model SLA or a request is already pending.
    public void requestModel(ObservableRecord request, SmartIntentTree tree) {
        boolean isReady = false;
        SmartIntentModel model = store.findModel(tree.id);
        if (model != null) {
            long modifiedTime = model.timestamp;
            // 10 minutes
            long maxRetentionDuration = SettingsLongReader.readLong(600000L, taskRunner.configStore.settings, "quaraToModelSLA");
            long currentTime = ConversationMapper.now(platform);
            if (currentTime - modifiedTime < maxRetentionDuration) {
                isReady = true;
            }
        }

        // A ready model short-circuits before the set is touched; otherwise Set.add returns false
        // for an already pending timestamp, so no second ModelFetchTask is queued.
        if (!isReady && pendingIds.add(request.timestamp)) {
            taskRunner.taskRunner.submit(new ModelFetchTask(this, tree, request)).start();
        }
    }

    /**
     * Writes the current time into last_refreshed_at of si_models_table rows with a matching
     * tree_local_id, locking on the model store to serialize with other writers.
     */
    public static void markModelRefreshed(QuaraToManager manager, long treeLocalId) {
        long pl = ConversationMapper.now(manager.platform);
        ModelStore modelStore = manager.store.modelStore;
        synchronized (modelStore) {
            final String WHERE_EQUALS_TREE_LOCAL_ID = "tree_local_id";
            ContentValues contentValues = new ContentValues();
            contentValues.put("last_refreshed_at", pl);
            String[] whereArgs = { String.valueOf(treeLocalId) };
            try {
                SQLiteDatabase sqLiteDatabase = modelStore.dbHelper.getWritableDatabase();
                sqLiteDatabase.update("si_models_table", contentValues, WHERE_EQUALS_TREE_LOCAL_ID + " = ? ", whereArgs);
            } catch (Exception e) {
                ResultKt.logException("Helpshift_SiDB", "Error in updating model refreshedAt", e);
            }
        }
    }

    /**
     * Dispatches both the tree and the model route for the request, then returns whether the
     * store's refreshTree succeeded; a null request dispatches nothing and returns false.
     */
    public final boolean fetchTree(ObservableRecord request) {
        if (request == null) {
            return false;
        }
        String treeRoute = buildRouteKey(request, "smart_intent_tree_route");
        dispatchRoute(treeRoute);
        dispatchRoute(buildRouteKey(request, "smart_intent_model_route"));
        return store.refreshTree(request);
    }

    /**
     * Dispatches the model route and drops the stored model for the tree, returning removeModel's
     * result; a null request or tree does nothing.
     */
    public final boolean fetchModel(ObservableRecord request, SmartIntentTree tree) {
        if (request != null && tree != null) {
            dispatchRoute(buildRouteKey(request, "smart_intent_model_route"));
            return store.modelStore.removeModel(tree.id);
        }
        return false;
    }

    /**
     * Route keys are the request timestamp, an underscore and the route name, e.g. 42 and
     * smart_intent_tree_route give 42_smart_intent_tree_route.
     */
    public final String buildRouteKey(ObservableRecord request, String route) {
        return request.timestamp + "_" + route;
    }

    public final void dispatchRoute(String route) {
        ((SupportComponents) platform).getPollerMerger().dispatch(route);
    }

    public static void dispatchRouteFor(QuaraToManager manager, String route) {
        ((SupportComponents) manager.platform).getPollerMerger().dispatch(route);
    }

    /**
     * Stamps si_tree_table rows whose user_local_id equals the request timestamp with the current
     * time, under the same model store lock as markModelRefreshed.
     */
    public static void markTreeRefreshed(QuaraToManager manager, ObservableRecord request) {
        long pl = ConversationMapper.now(manager.platform);
        ModelStore modelStore = manager.store.modelStore;
        synchronized (modelStore) {
            final String WHERE_EQUALS_USER_LOCAL_ID = "user_local_id";
            ContentValues contentValues = new ContentValues();
            contentValues.put("last_refreshed_at", pl);
            String idStr = String.valueOf(request.timestamp);
            String[] whereArgs = { idStr };
            try {
                SQLiteDatabase sqLiteDatabase = modelStore.dbHelper.getWritableDatabase();
                sqLiteDatabase.update("si_tree_table", contentValues, WHERE_EQUALS_USER_LOCAL_ID + " = ? ", whereArgs);
            } catch (Exception e) {
                ResultKt.logException("Helpshift_SiDB", "Error in updating tree refreshedAt", e);
            }
        }
    }

    /**
     * Refetches the model only when one is stored and its age reaches the window; e.g. at
     * 259200000 ms, a model exactly that old is refetched because the check is >=.
     */
    public static void refreshModelIfStale(QuaraToManager manger, ObservableRecord request, SmartIntentTree tree) {
        SmartIntentModel model = manger.store.findModel(tree.id);
        if (model != null) {
            long modifiedTime = model.timestamp;
            long currentTime = ConversationMapper.now(manger.platform);
            // 72 hours
            long maxRetentionDuration = SettingsLongReader.readLong(259200000L, manger.taskRunner.configStore.settings, "quaraToClientCache");
            if (currentTime - modifiedTime >= maxRetentionDuration) {
                manger.fetchModel(request, tree);
            }
        }
    }

    /**
     * Refetches a stored tree once it has reached the cache window, then reports to the presenter.
     * If fetchTree did not return true, the tree is read again and bound when present; otherwise
     * treeFallback stays null and the view is reset.
     */
    public static void refreshTreeIfStale(QuaraToManager manager, ObservableRecord request) {
        SmartIntentTree tree = manager.store.findDraft(request);
        boolean isRefreshed = false;
        if (tree != null) {
            long modifiedTime = tree.fetchedAt;
            long currentTime = ConversationMapper.now(manager.platform);
            // 72 hours
            long maxRetentionDuration = SettingsLongReader.readLong(259200000L, manager.taskRunner.configStore.settings, "quaraToClientCache");
            if (currentTime - modifiedTime >= maxRetentionDuration) {
                isRefreshed = manager.fetchTree(request);
            }
        }
        SmartIntentTree treeFallback = null;
        if (!isRefreshed) {
            treeFallback = manager.store.findDraft(request);
        }
        if (treeFallback != null) {
            manager.onTreeAvailable(request, treeFallback);
        } else {
            manager.onTreeUnavailable(request);
        }
    }

    /**
     * Builds request parameters from the request and adds this platform's id as platform_id.
     */
    public static AnalyticsRequest createPlatformRequestParams(QuaraToManager manager, ObservableRecord request) {
        HashMap<String, String> params = FragmentTransactions.toParams(request);
        params.put("platform_id", ((SupportComponents) manager.platform).platformId);
        return new AnalyticsRequest(params);
    }

    /**
     * Same base parameters, with the tree's version added as tree_version.
     */
    public static AnalyticsRequest createTreeRequestParams(QuaraToManager manager, ObservableRecord request, SmartIntentTree tree) {
        HashMap<String, String> params = FragmentTransactions.toParams(request);
        String treeVersionStr = String.valueOf(tree.treeVersion);
        params.put("tree_version", treeVersionStr);
        return new AnalyticsRequest(params);
    }
}
