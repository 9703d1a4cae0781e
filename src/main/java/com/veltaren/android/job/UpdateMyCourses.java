/*
 * Syncs the signed-in user's active and archived course lists from the v2 API into the local
 * course model and reports progress on the event bus. onSafeRun fetches the first page of both
 * lists, assigns sort orders, and writes them through a single-page or multi-page sync block. When
 * more courses exist than those pages hold, loopMyCourses fetches further pages in parallel
 * through PageFetcher, which appends to the shared courses list under its lock. After the first
 * write, a separate thread queues course fetches for ids marked offline-ready.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest20;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;
import com.veltaren.android.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import unnamed.MultiPageSyncBlock;
import unnamed.SinglePageSyncBlock;
import unnamed.PageSyncBlock;

public class UpdateMyCourses extends LifecycleBoundJob {

    transient
    @Inject
    UdemyAPI.UdemyAPIClient apiClient;

    transient
    @Inject
    UdemyAPI20.UdemyAPI20Client apiClient20;

    transient
    @Inject
    public CourseModel courseModel;

    transient
    @Inject
    EventBus eventBus;

    transient
    @Inject
    JobExecuter jobExecuter;

    transient
    @Inject
    UdemyApplication application;

    /**
     * Key prefix passed to Utils.isJobTimeoutReached for this job's timeout check.
     */
    public final static String KEY_PREFIX = "timeout_mycourses";
    private transient boolean forceRefresh = false;
    /**
     * Shared across page threads. PageFetcher locks on it while appending and writing, and its
     * size is the item count that each page event reports.
     */
    private transient List<Course> courses = new ArrayList<>();
    private final Priority priority;

    /**
     * Ephemeral jobs run at sync priority and all others at user-facing priority. The priority is
     * stored in a field as well as passed to the base class.
     */
    public UpdateMyCourses(boolean ephemeral) {
        super(ephemeral, "c", ephemeral ? Priority.SYNC : Priority.USER_FACING);
        priority = ephemeral ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses(boolean ephemeral, int delay) {
        super(ephemeral, "c", ephemeral ? Priority.SYNC : Priority.USER_FACING, delay);
        priority = ephemeral ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses() {
        this(false);
    }

    public UpdateMyCourses(boolean forceRefresh, boolean ephemeral) {
        this(ephemeral);
        this.forceRefresh = forceRefresh;
    }

    public UpdateMyCourses(int delay) {
        this(false, delay);
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onSafeRun() {
        // Stays -1 in the failure event when the error happens before the first pages are counted.
        int itemsRetrieved = -1;
        boolean multi = false;

        try {
            long startTime = System.nanoTime();

            if (!StringUtils.isBlank(UdemyAPIConstants.bearerToken)) {
                if (Utils.isJobTimeoutReached(KEY_PREFIX, 1) || forceRefresh) {

                    MyCoursesRequest20 initRequest = apiClient20.getMyCourses(1, 50);
                    MyCoursesRequest20 initRequestArchived = apiClient20.getMyArchivedCourses(1,
                            50);

                    int totalSize = 0;
                    // Counts are capped at 300 active and 100 archived courses; for example, 420
                    // active and 30 archived give a totalSize of 330.
                    int initRequestCount = (initRequest.getCount() > 300) ? 300
                            : initRequest.getCount();
                    int initRequestArchivedCount = (initRequestArchived.getCount() > 100) ? 100
                            : initRequestArchived.getCount();
                    totalSize += initRequestCount;
                    totalSize += initRequestArchivedCount;

                    L.d("totalSize: " + totalSize);

                    // Active courses come first with sort orders 0, 1, 2 and so on, and archived
                    // ones follow from 300, past the active cap. The addAll changes the list
                    // returned by initRequest.
                    List<Course> sortedCourses = initRequest.getResults();
                    int activeOnPage = sortedCourses.size();
                    sortedCourses
                            .addAll(initRequestArchived.getResults());
                    int index = 0;
                    for (Course course : sortedCourses) {
                        // With 50 active and 2 archived courses on the first pages, indexes 50 and
                        // 51 become sort orders 300 and 301.
                        course.setSortOrder(index < activeOnPage ? index : index - activeOnPage + 300);
                        index++;
                    }
                    itemsRetrieved = sortedCourses.size();

                    // Zero state is decided by the reported counts, not by page sizes, and in that
                    // case no sync block runs and no updated event is posted.
                    if (initRequestCount == 0 && initRequestArchivedCount == 0) {
                        eventBus.post(new MyCoursesZeroStateEvent());
                    } else {
                        long time = System.nanoTime();
                        L.d("PERF api call took %.4f ms", (time - startTime) / 1000000.0);
                        // True when more courses exist than the first pages returned; for example,
                        // a totalSize of 330 with 80 courses on the first pages leads to further
                        // page fetches.
                        if (totalSize > sortedCourses.size()) {
                            runSyncDbBlock(new MultiPageSyncBlock(this, sortedCourses));
                            // First-page courses enter the shared list before any fetcher starts,
                            // so page events count from this point.
                            courses.addAll(sortedCourses);
                            multi = true;

                            loopMyCourses(initRequestCount, initRequestArchivedCount, totalSize);
                        } else {
                            runSyncDbBlock(new SinglePageSyncBlock(this, sortedCourses));
                        }
                        L.d("PERF writing to disk took %.4f ms", (System.nanoTime() - time)  / 1000000.0);
                        // Posted as soon as the extra pages are submitted, before they finish;
                        // each page later posts its own event.
                        eventBus.post(new MyCoursesUpdatedEvent(true, multi, itemsRetrieved));
                        // Offline-ready handling runs on its own thread, so this job does not wait
                        // for it.
                        Thread thread = new Thread(new OfflineReadyRunnable());
                        thread.start();
                    }
                }
            }
        } catch (Throwable e) {
            L.e(e);
            // No failure event is posted for the not-authorized case, and the same check also
            // decides retries.
            if (!isNotAuth405Exception(e)) {
                eventBus.post(new MyCoursesUpdatedEvent(false, multi, itemsRetrieved));
            }

        }
    }

    /**
     * Submits up to five more active pages (2 to 6) and only archived page 2, matching the 300 and
     * 100 caps above. A page is requested only while the 50-per-page total before it is below the
     * count. For example, 120 active courses fetch pages 2 and 3, since j is 50 and then 100.
     * Returns without waiting for the pages.
     */
    public void loopMyCourses(long numCourses, long numArchivedCourses, int total) {
        ExecutorService executor = Executors.newFixedThreadPool(4);
        for (int i = 2, j = 50; j < numCourses
                && i <= 6; i++, j += 50) {
            executor.submit(new PageFetcher(i, false, total));
        }
        for (int i = 2, j = 50; j < numArchivedCourses
                && i <= 2; i++, j += 50) {
            executor.submit(new PageFetcher(i, true, total));
        }
        // Submitted pages still run; the pool's threads end once they are done
        executor.shutdown();
    }

    /**
     * Fetches one page of active or archived courses on a pool thread. Errors are logged and
     * dropped, so a failed page is simply missing from the sync.
     */
    public class PageFetcher implements Runnable {
        int page;
        boolean archived = false;
        int total = 0;

        private PageFetcher(int page, boolean archived, int total) {
            this.page = page;
            this.archived = archived;
            this.total = total;
        }

        @Override
        public void run() {
            try {
                MyCoursesRequest20 secondRequest;

                if (archived) {
                    secondRequest = apiClient20.getMyArchivedCourses(page,
                            50);
                } else {
                    secondRequest = apiClient20.getMyCourses(
                            page, 50);
                }

                List<Course> pageResults = secondRequest.getResults();
                // Sort order continues from the page offset, so page 3 starts at 100. Archived
                // pages are offset by 300, after every active course.
                int index = (archived ? 300 : 0) + (page - 1) * 50;
                for (Course course : pageResults) {
                    course.setSortOrder(index++);
                }

                if (pageResults != null) {
                    // Locking on the shared list serializes appends, database writes and event
                    // posts across the four pool threads, so each event's count includes every
                    // page written so far.
                    synchronized (courses) {
                        courses.addAll(pageResults);

                        runSyncDbBlock(new PageSyncBlock(UpdateMyCourses.this, pageResults));

                        eventBus.post(new MyCoursesUpdatedEvent(true, false, courses.size()));
                    }
                }
            } catch (Throwable t) {
                L.e(t);
            }
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable error) {
        return !isNotAuth405Exception(error);
    }

    /**
     * Queues a GetCourse job for each stored id and then deletes the preference. Every id is
     * removed from the copied set, so the removal branch runs. A failure, such as an id that is
     * not a number, also deletes the key and drops any ids not yet queued.
     */
    class OfflineReadyRunnable implements Runnable {

        private OfflineReadyRunnable() {
        }

        @Override
        public void run() {
            SharedPreferences preferences = application.getSharedPreferences(
                    "UserInfo", Context.MODE_PRIVATE);
            try {

                if (preferences.contains("com.veltaren.android.sa.theCompleteGuideToI3.offline_ready")) {

                    // The returned set is copied because Android preferences must not have the set
                    // from getStringSet modified.
                    Set<String> offlineReadyIds = new HashSet<>(preferences.getStringSet(
                            "com.veltaren.android.sa.theCompleteGuideToI3.offline_ready", null));
                    if (offlineReadyIds.size() > 0) {
                        Iterator<String> it = offlineReadyIds.iterator();
                        while (it.hasNext()) {
                            String value = it.next();
                            jobExecuter.addJob(new GetCourse(Long
                                    .valueOf(value)));
                            it.remove();
                        }
                        if (offlineReadyIds.size() > 0) {
                            preferences
                                    .edit()
                                    .putStringSet(
                                            "com.veltaren.android.sa.theCompleteGuideToI3.offline_ready",
                                            offlineReadyIds).commit();
                        } else {
                            preferences
                                    .edit()
                                    .remove(
                                            "com.veltaren.android.sa.theCompleteGuideToI3.offline_ready")
                                    .commit();
                        }

                    } else {
                        preferences
                                .edit()
                                .remove("com.veltaren.android.sa.theCompleteGuideToI3.offline_ready")
                                .commit();
                    }
                }

            } catch (Throwable e) {
                L.e(e);
                preferences.edit()
                        .remove("com.veltaren.android.sa.theCompleteGuideToI3.offline_ready")
                        .commit();
            }
        }
    }
}
