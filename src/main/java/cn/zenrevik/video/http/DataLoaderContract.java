package cn.zenrevik.video.http;

import android.os.Bundle;

/**
 * The parts of the video pages' data loading: a {@link Loader} fetches data for queries
 * ({@link DataRequestType}) and actions ({@link DataRequestItem}); a {@link DataLoader} runs a
 * loader for a page and reports the results to the page's {@link DataLoadListener}.
 */
public interface DataLoaderContract {

    /** A kind of query; queries are told apart by id. */
    interface DataRequestType {
        int getId();
    }

    /** A kind of action a page asks for; actions are told apart by id. */
    interface DataAction {
        int getId();
    }

    /** An action a loader can carry out. */
    interface DataRequestItem extends DataAction {
    }

    /** Events a loader may announce to its data loader. */
    enum EventType {
        /** The loader's data changed; the page's data is loaded again. */
        DATA_CHANGED
    }

    /** Result callbacks of a loader. */
    interface Callbacks {

        interface QueryCallback<T> {
            void onSuccess(T data);

            void onError(int errorCode);
        }

        interface ActionCallback<T> {
            void onSuccess(T data);

            void onError(int errorCode, Bundle args);

            /** The action ended with errorCode. */
            void onComplete(int errorCode, Bundle args);
        }

        /** A query callback that also hears the download progress. */
        interface QueryProgress<T> extends QueryCallback<T> {
            void onStart(long totalSize);

            void onProgress(int currentSize, int totalSize, byte[] increaseData, int increaseSize);
        }

        /** An action callback that also hears the download progress. */
        interface ActionProgress<T> extends ActionCallback<T> {
            void onStart(long totalSize);

            void onProgress(int currentSize, int totalSize, byte[] increaseData, int increaseSize);
        }
    }

    /** Fetches the data of queries and carries out actions. */
    interface Loader<T> {
        /** Called before the first query or action. */
        void onCreate();

        /** Called when the loader is no longer used; results still on their way are dropped. */
        void onDestroy();

        void query(DataRequestType query, Callbacks.QueryCallback<T> callback);

        void action(DataRequestItem action, Bundle bundle, Callbacks.ActionCallback<T> callback);

        void setListener(DataLoader.Listener listener);

        EventType[] getSupportedEvents();
    }

    /** A page that shows the data of a {@link DataLoader}. */
    interface DataLoadListener<T> {

        /** State of the page's initial load. */
        enum State {
            IDLE,
            LOADING,
            SUCCESS,
            ERROR
        }

        void onLoadSuccess(DataRequestType requestType, T data);

        void onLoadError(DataRequestType requestType, int errorCode);

        void onActionSuccess(DataAction requestItem, T data);

        void onActionError(DataAction requestItem, int errorCode, Bundle args);

        void onStateChanged(State state);
    }

    /**
     * Runs a loader for a page: {@link #load()} asks the initial queries, {@link #request} carries
     * out actions, and the results go to the page's listener.
     */
    class DataLoader<T> {

        /** Hears events a loader announces. */
        public interface Listener {
            void onEvent(EventType event, Bundle args);
        }

        private final Loader<T> loader;
        private final DataLoadListener<T> listener;
        private final DataRequestType[] queries;
        private final DataRequestItem[] actions;
        private boolean alive;
        private int pendingQueries;
        private boolean queryFailed;

        public DataLoader(Loader<T> loader, DataLoadListener<T> listener, DataRequestType[] queries,
                          DataRequestItem[] actions) {
            this.loader = loader;
            this.listener = listener;
            this.queries = queries != null ? queries : new DataRequestType[0];
            this.actions = actions != null ? actions : new DataRequestItem[0];
        }

        /** Starts the loader. */
        public void init() {
            if (alive) {
                return;
            }
            alive = true;
            loader.onCreate();
            loader.setListener(eventListener);
        }

        /** Asks the initial queries; each result reaches the listener. */
        public void load() {
            if (!alive) {
                return;
            }
            if (queries.length == 0) {
                setState(DataLoadListener.State.SUCCESS);
                return;
            }
            pendingQueries = queries.length;
            queryFailed = false;
            setState(DataLoadListener.State.LOADING);
            for (final DataRequestType query : queries) {
                loader.query(query, new Callbacks.QueryCallback<T>() {
                    @Override
                    public void onSuccess(T data) {
                        if (!alive) {
                            return;
                        }
                        listener.onLoadSuccess(query, data);
                        queryDone();
                    }

                    @Override
                    public void onError(int errorCode) {
                        if (!alive) {
                            return;
                        }
                        queryFailed = true;
                        listener.onLoadError(query, errorCode);
                        queryDone();
                    }
                });
            }
        }

        /** Carries out the action with the given arguments. */
        public void request(final DataAction action, final Bundle args) {
            if (!alive || action == null) {
                return;
            }
            DataRequestItem item = findAction(action);
            if (item == null) {
                listener.onActionError(action, BaseHttpModel.ERROR_UNKNOWN, args);
                return;
            }
            loader.action(item, args, new Callbacks.ActionCallback<T>() {
                @Override
                public void onSuccess(T data) {
                    if (alive) {
                        listener.onActionSuccess(action, data);
                    }
                }

                @Override
                public void onError(int errorCode, Bundle bundle) {
                    if (alive) {
                        listener.onActionError(action, errorCode, bundle != null ? bundle : args);
                    }
                }

                @Override
                public void onComplete(int errorCode, Bundle bundle) {
                    onError(errorCode, bundle);
                }
            });
        }

        /** Stops the loader; later results are dropped. */
        public void destroy() {
            if (!alive) {
                return;
            }
            alive = false;
            loader.setListener(null);
            loader.onDestroy();
        }

        private final Listener eventListener = new Listener() {
            @Override
            public void onEvent(EventType event, Bundle args) {
                if (alive && event == EventType.DATA_CHANGED) {
                    load();
                }
            }
        };

        private DataRequestItem findAction(DataAction action) {
            for (DataRequestItem item : actions) {
                if (item.getId() == action.getId()) {
                    return item;
                }
            }
            return action instanceof DataRequestItem ? (DataRequestItem) action : null;
        }

        private void queryDone() {
            if (--pendingQueries <= 0) {
                setState(queryFailed ? DataLoadListener.State.ERROR : DataLoadListener.State.SUCCESS);
            }
        }

        private void setState(DataLoadListener.State state) {
            listener.onStateChanged(state);
        }
    }
}
