/*
 * Represents one step in a chain of work requests. It records its own request ids, and in allIds
 * the ids of every ancestor step followed by its own. enqueue submits an EnqueueTask to the
 * background executor while the enqueued flag is false and returns that task's operation. The flag
 * is set only by markEnqueued, never by enqueue itself. hasCycle walks parents depth-first,
 * looking for a step whose parents share an id with the current path.
 */
package unnamed;

import android.text.TextUtils;

import androidx.work.ExistingWorkPolicy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WorkContinuationImpl extends WorkContinuationBase {
    public static final String TAG = WorkLogger.tagWithPrefix("WorkContinuationImpl");
    public boolean enqueued;
    public WorkOperation operation;
    public final List<? extends WorkRequestBase> work;
    public final ExistingWorkPolicy existingWorkPolicy;
    public final List<String> ids;
    public final List<String> allIds;
    /**
     * Null for a root step; the two-argument constructor always passes null.
     */
    public final List<WorkContinuationImpl> parents;
    public final WorkManagerCore workManagerImpl;
    public final String name;

    public WorkContinuationImpl(WorkManagerCore workManagerImpl, List<? extends WorkRequestBase> work) {
        // Builds an unnamed root step with policy KEEP and no parents.
        this(workManagerImpl, null, ExistingWorkPolicy.KEEP, work, null);
    }

    public WorkContinuationImpl(WorkManagerCore workManagerImpl, String name, ExistingWorkPolicy existingWorkPolicy, List<? extends WorkRequestBase> work, List<WorkContinuationImpl> parents) {
        this.workManagerImpl = workManagerImpl;
        this.name = name;
        this.existingWorkPolicy = existingWorkPolicy;
        this.work = work;
        this.parents = parents;
        this.ids = new ArrayList(work.size());
        this.allIds = new ArrayList();
        // Parent ids come before this step's own. Each parent's allIds already includes its
        // ancestors, so a parent reached through two branches adds its ids twice.
        if (parents != null) {
            Iterator<WorkContinuationImpl> it = parents.iterator();
            while (it.hasNext()) {
                this.allIds.addAll(it.next().allIds);
            }
        }
        for (int i = 0; i < work.size(); ++i) {
            String id = work.get(i).getStringId();
            this.ids.add(id);
            this.allIds.add(id);
        }
    }

    /**
     * visited holds the ids on the path from the starting step. Returns true as soon as a direct
     * parent shares an id with the path; otherwise it recurses into each parent and then removes
     * its own ids. Example: a step with id x whose parent also has id x returns true at once.
     */
    public static boolean detectCycle(WorkContinuationImpl workContinuationImpl, Set<String> visited) {
        visited.addAll(workContinuationImpl.getIds());
        Set<String> prerequisiteIds = getPrerequisiteIds(workContinuationImpl);
        Iterator<String> iterator = visited.iterator();
        while (iterator.hasNext()) {
            if (prerequisiteIds.contains(iterator.next())) {
                return true;
            }
        }
        List<WorkContinuationImpl> parents = workContinuationImpl.getParents();
        if (parents != null && !parents.isEmpty()) {
            Iterator<WorkContinuationImpl> parentIterator = parents.iterator();
            while (parentIterator.hasNext()) {
                if (detectCycle(parentIterator.next(), visited)) {
                    return true;
                }
            }
        }
        // Removing this step's ids on the way back keeps sibling branches from seeing each other's
        // ids.
        visited.removeAll(workContinuationImpl.getIds());
        return false;
    }

    /**
     * Collects only the direct parents' own ids, not their allIds, so each recursion step looks
     * exactly one level up.
     */
    public static Set<String> getPrerequisiteIds(WorkContinuationImpl workContinuationImpl) {
        HashSet prerequisiteIds = new HashSet();
        List<WorkContinuationImpl> parents = workContinuationImpl.getParents();
        if (parents != null && !parents.isEmpty()) {
            Iterator<WorkContinuationImpl> iterator = parents.iterator();
            while (iterator.hasNext()) {
                prerequisiteIds.addAll(iterator.next().getIds());
            }
        }
        return prerequisiteIds;
    }

    public WorkOperation enqueue() {
        if (!this.enqueued) {
            EnqueueTask enqueueTask = new EnqueueTask(this);
            this.workManagerImpl.getTaskExecutor().executeOnBackgroundThread(enqueueTask);
            // The operation comes from the task just submitted, which may still be running on the
            // background thread.
            this.operation = enqueueTask.getOperation();
        } else {
            // A repeat call submits nothing and returns the operation stored by the earlier call.
            WorkLogger.get().warning(TAG, String.format("Already enqueued work ids (%s)", TextUtils.join(", ", this.ids)));
        }
        return this.operation;
    }

    public ExistingWorkPolicy getExistingWorkPolicy() {
        return this.existingWorkPolicy;
    }

    public List<String> getIds() {
        return this.ids;
    }

    public String getName() {
        return this.name;
    }

    public List<WorkContinuationImpl> getParents() {
        return this.parents;
    }

    public List<? extends WorkRequestBase> getWork() {
        return this.work;
    }

    public WorkManagerCore getWorkManagerImpl() {
        return this.workManagerImpl;
    }

    public boolean hasCycle() {
        return detectCycle(this, new HashSet());
    }

    public boolean isEnqueued() {
        return this.enqueued;
    }

    public void markEnqueued() {
        // This is the only place the flag becomes true; enqueue reads it but never sets it.
        this.enqueued = true;
    }
}
