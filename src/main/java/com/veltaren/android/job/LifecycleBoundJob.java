/*
 * Base for jobs that always need the network. These jobs persist across restarts unless ephemeral
 * and share a group id, so jobs in one group run one at a time. Subclasses implement onSafeRun.
 * runSyncDbBlock wraps a block in one transaction: the writes are committed only if run returns
 * normally, and otherwise they are rolled back while the exception propagates.
 */
package com.veltaren.android.job;

import android.database.sqlite.SQLiteDatabase;

import com.path.android.jobqueue.Params;

public abstract class LifecycleBoundJob extends UdemyBaseJob {

    public LifecycleBoundJob(boolean ephemeral, String groupId, Priority priority) {
        this(ephemeral, groupId, priority, 0);
    }

    public LifecycleBoundJob(boolean ephemeral, String groupId, Priority priority, int delayMs) {
        super(new Params(priority.value).requireNetwork().setPersistent(!ephemeral).groupBy(groupId)
                .setDelayMs(delayMs));
    }

    @Override
    public void onRun() throws Throwable {
        onSafeRun();
    }

    protected abstract void onSafeRun();

    protected void runSyncDbBlock(SyncDbBlock block) {
        SQLiteDatabase database = block.getDatabase();
        database.beginTransaction();
        try {
            block.run();
            database.setTransactionSuccessful();
        } finally {
            // In finally, so the transaction always ends; without setTransactionSuccessful it
            // rolls back.
            database.endTransaction();
        }
    }

    public interface SyncDbBlock extends Runnable {
        SQLiteDatabase getDatabase();
    }
}
