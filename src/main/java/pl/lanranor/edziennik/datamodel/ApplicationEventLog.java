package pl.lanranor.edziennik.datamodel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

/**
 * Log application events (method is to do this easier).
 */
public final class ApplicationEventLog {

    /**
     * Log event.
     *
     * @param context
     *            Context.
     * @param message
     *            Message.
     * @param source
     *            Source.
     * @param isError
     *            Is error?
     * @param timestamp
     *            Time stamp of event; {@code null} to use current time as
     *            time stamp of event.
     * @param accountId
     *            Account id related to event.
     */
    public static void logEvent(final Context context, final String message,
            final String source, final boolean isError, final Date timestamp,
            long accountId) {
        // Wraps the single event in a one-element array so it takes the same transactional,
        // failure-swallowing path as a batch. A null timestamp is turned into the current time by
        // the ApplicationEvent constructor.
        logEvents(context, new ApplicationEvent[] { new ApplicationEvent(
                message, source, isError, timestamp, accountId) });
    }

    /**
     * Log events.
     *
     * @param context
     *            Context.
     * @param events
     *            Events to log.
     */
    public static void logEvents(final Context context,
            final ApplicationEvent[] events) {
        // Every exception in this block is swallowed, including the NullPointerException from a
        // null events array or a null element. Logging never fails the caller, and a failed call
        // stores nothing.
        try {
            SQLiteDatabase db = DbHelper.getWritableDatabase(context);
            try {
                // One transaction covers the whole batch, so either every event with a message is
                // stored or none is.
                db.beginTransaction();

                for (ApplicationEvent event : events) {
                    // Events whose message is null are skipped and the rest of the batch is still
                    // written. An empty array commits an empty transaction.
                    if (event.getMessage() != null) {
                        DataTable.from(db,
                                ColumnNames.ApplicationEventLog.TABLE_NAME)
                                .insert(new String[] {
                                        ColumnNames.ApplicationEventLog.Column.ACCOUNT_ID,
                                        ColumnNames.ApplicationEventLog.Column.MESSAGE,
                                        ColumnNames.ApplicationEventLog.Column.SOURCE,
                                        ColumnNames.ApplicationEventLog.Column.IS_ERROR,
                                        ColumnNames.ApplicationEventLog.Column.TIMESTAMP, },

                                        new Object[] { event.getAccountId(),
                                                event.getMessage(),
                                                event.getSource(),
                                                event.isError(),
                                                event.getTimestamp() });
                    }
                }

                // Reached only after every insert has returned. If one throws, this is skipped and
                // endTransaction below rolls back the inserts already made in this call.
                db.setTransactionSuccessful();
            } finally {
                // This is in finally so the transaction is closed on success and on failure alike.
                // Without it, a failed insert would leave the database inside an open transaction.
                db.endTransaction();
            }
        } catch (Exception ex) {
            /*
             * Event could not be saved - ignore.
             */
        }
    }

    /**
     * Static members only; never instantiated.
     */
    private ApplicationEventLog() {
        /*
         * Hide constructor.
         */
    }

    /**
     * Application event.
     */
    public static class ApplicationEvent {

        /**
         * Event message.
         */
        private String mMessage;

        /**
         * Event source.
         */
        private String mSource;

        /**
         * Is error event?
         */
        private boolean mIsError;

        /**
         * Time stamp.
         */
        private Date mTimestamp;

        /**
         * Account id.
         */
        private long mAccountId;

        /**
         * Create object.
         *
         * @param message
         *            Message.
         * @param source
         *            Source.
         * @param isError
         *            Is error?
         * @param timestamp
         *            Time stamp; {@code null} for current time stamp.
         * @param accountId
         *            Account id.
         */
        public ApplicationEvent(final String message, final String source,
                final boolean isError, final Date timestamp,
                final long accountId) {
            super();

            mMessage = message;
            mSource = source;
            mIsError = isError;
            // The time is taken when the event object is built, not when it is written, so a batch
            // keeps each event's own creation time. A passed Date is stored as the same object,
            // not a copy, so later changes to it change the logged time.
            mTimestamp = timestamp == null ? new Date() : timestamp;
            mAccountId = accountId;
        }

        /**
         * Get account id.
         *
         * @return Account id.
         */
        public long getAccountId() {
            return mAccountId;
        }

        /**
         * Get event message.
         *
         * @return Event message.
         */
        public String getMessage() {
            return mMessage;
        }

        /**
         * Get event source.
         *
         * @return Event source.
         */
        public String getSource() {
            return mSource;
        }

        /**
         * Get time stamp of event.
         *
         * @return Time stamp of event.
         */
        public Date getTimestamp() {
            return mTimestamp;
        }

        /**
         * Is error?
         *
         * @return Is error?
         */
        public boolean isError() {
            return mIsError;
        }
    }
}
