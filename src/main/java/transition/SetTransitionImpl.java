/*
 * Adapts androidx Transition objects to the FragmentTransitionImpl contract; every Object argument
 * is cast to Transition or TransitionSet. Target lists are pushed down or swapped recursively
 * through nested TransitionSets to the leaf transitions. addTargets leaves alone any leaf that
 * selects targets by id or already has explicit targets. The merge methods combine enter, exit and
 * shared-element transitions into sets, and the scheduling methods only attach listener objects
 * that act later.
 */
package transition;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.os.CancellationSignal;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransitionImpl;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("RestrictedApi")
public class SetTransitionImpl extends FragmentTransitionImpl {

    @Override
    public final void addTargets(Object obj, ArrayList arrayList) {
        int i = 0;
        Transition androidTransition = (Transition) obj;
        if (androidTransition == null) {
            return;
        }
        // A set is never targeted itself; recursion ensures only leaf transitions receive the
        // views.
        if (androidTransition instanceof TransitionSet) {
            TransitionSet transitionSet = (TransitionSet) androidTransition;
            int transitionCount = transitionSet.getTransitionCount();
            while (i < transitionCount) {
                addTargets(transitionSet.getTransitionAt(i), arrayList);
                i++;
            }
            return;
        }
        // A leaf with its own targets is skipped, so only untargeted leaves get every view in the
        // list.
        if (isNotSupported(androidTransition) || !isNullOrEmpty(androidTransition.getTargets())) {
            return;
        }
        int size = arrayList.size();
        while (i < size) {
            androidTransition.addTarget((View) arrayList.get(i));
            i++;
        }
    }

    /**
     * Rebuilds the set's own targets from the given views, then appends view to both the set and
     * the caller's list, so the caller's list grows by one. addTargets then pushes the whole list,
     * including view, down to the leaves.
     */
    @Override
    public final void setSharedElementTargets(Object obj, View view, ArrayList arrayList) {
        TransitionSet transitionSet = (TransitionSet) obj;
        List targets = transitionSet.getTargets();
        targets.clear();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            bfsAddViewChildren(targets, (View) arrayList.get(i));
        }
        targets.add(view);
        arrayList.add(view);
        addTargets(transitionSet, arrayList);
    }

    @Override
    public final void swapSharedElementTargets(Object obj, ArrayList arrayList, ArrayList arrayList2) {
        TransitionSet transitionSet = (TransitionSet) obj;
        if (transitionSet != null) {
            // Replaces the set's own targets with the new list, then replaceTargets updates
            // matching leaves inside it. A null set is ignored.
            transitionSet.getTargets().clear();
            transitionSet.getTargets().addAll(arrayList2);
            replaceTargets(transitionSet, arrayList, arrayList2);
        }
    }

    public final void replaceTargets(Object obj, ArrayList arrayList, ArrayList arrayList2) {
        int i = 0;
        Transition androidTransition = (Transition) obj;
        if (androidTransition instanceof TransitionSet) {
            TransitionSet transitionSet = (TransitionSet) androidTransition;
            int transitionCount = transitionSet.getTransitionCount();
            while (i < transitionCount) {
                replaceTargets(transitionSet.getTransitionAt(i), arrayList, arrayList2);
                i++;
            }
            return;
        }
        if (isNotSupported(androidTransition)) {
            return;
        }
        List targets = androidTransition.getTargets();
        // A leaf is swapped only when its targets match the old list as a set of the same size.
        // With targets [A, B], old list [B, A] and new list [C], the leaf ends as [C]; a leaf with
        // [A, B, D] is left unchanged.
        if (targets.size() == arrayList.size() && targets.containsAll(arrayList)) {
            // A null new list adds nothing, so a matching leaf just loses its old targets.
            int size = arrayList2 == null ? 0 : arrayList2.size();
            while (i < size) {
                androidTransition.addTarget((View) arrayList2.get(i));
                i++;
            }
            for (int i2 = arrayList.size() - 1; i2 >= 0; i2--) {
                androidTransition.removeTarget((View) arrayList.get(i2));
            }
        }
    }

    @Override
    public final void addTarget(Object obj, View view) {
        if (obj != null) {
            ((Transition) obj).addTarget(view);
        }
    }

    @Override
    public final void removeTarget(Object obj, View view) {
        if (obj != null) {
            ((Transition) obj).removeTarget(view);
        }
    }

    @Override
    public final void beginDelayedTransition(ViewGroup viewGroup, Object obj) {
        TransitionManager.beginDelayedTransition(viewGroup, (Transition) obj);
    }

    @Override
    public final boolean canHandle(Object obj) {
        return obj instanceof Transition;
    }

    @Override
    public final Object cloneTransition(Object obj) {
        return obj != null ? ((Transition) obj).clone() : null;
    }

    @Override
    public final Object mergeTransitionsInSequence(Object obj, Object obj2, Object obj3) {
        Transition androidTransition = (Transition) obj;
        Transition androidTransition2 = (Transition) obj2;
        Transition androidTransition3 = (Transition) obj3;
        // When both the first and second transitions are present, they run one after the other in
        // a new sequential set. When only one is present it is used alone, and when neither is
        // present the result is null.
        if (androidTransition != null && androidTransition2 != null) {
            TransitionSet transitionSet = new TransitionSet();
            transitionSet.addTransition(androidTransition);
            transitionSet.addTransition(androidTransition2);
            transitionSet.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
            androidTransition = transitionSet;
        } else if (androidTransition == null) {
            androidTransition = androidTransition2 != null ? androidTransition2 : null;
        }
        if (androidTransition3 == null) {
            return androidTransition;
        }
        // The third transition joins that result in a set with TransitionSet's default ordering,
        // which runs its children together. For example, (A, B, S) gives a set holding S and the
        // sequential set of A then B.
        TransitionSet transitionSet2 = new TransitionSet();
        if (androidTransition != null) {
            transitionSet2.addTransition(androidTransition);
        }
        transitionSet2.addTransition(androidTransition3);
        return transitionSet2;
    }

    @Override
    public final Object mergeTransitionsTogether(Object obj, Object obj2, Object obj3) {
        // Always returns a set, which is empty when all three arguments are null; its children run
        // together under the default ordering.
        TransitionSet transitionSet = new TransitionSet();
        if (obj != null) {
            transitionSet.addTransition((Transition) obj);
        }
        if (obj2 != null) {
            transitionSet.addTransition((Transition) obj2);
        }
        if (obj3 != null) {
            transitionSet.addTransition((Transition) obj3);
        }
        return transitionSet;
    }

    /**
     * Attaches a StartTargetListener holding the fragment view and the view list. obj must be
     * non-null, since it is cast and called directly.
     */
    @Override
    public final void scheduleHideFragmentView(Object obj, View view, ArrayList arrayList) {
        ((Transition) obj).addListener(new StartTargetListener(view, arrayList));
    }

    /**
     * Hands the three transitions and their view lists to a single TransitionCallback, which
     * receives obj's transition events.
     */
    @Override
    public final void scheduleRemoveTargets(Object obj, Object obj2, ArrayList arrayList, Object obj3, ArrayList arrayList2, Object obj4, ArrayList arrayList3) {
        ((Transition) obj).addListener(new TransitionCallback(this, obj2, arrayList, obj3, arrayList2, obj4, arrayList3));
    }

    /**
     * A null transition is ignored; the given rect object is handed to EpicenterCallback.
     */
    @Override
    public final void setEpicenter(Object obj, Rect rect) {
        if (obj != null) {
            ((Transition) obj).setEpicenterCallback(new EpicenterCallback(rect));
        }
    }

    @Override
    public final void setEpicenter(Object obj, View view) {
        // Null views are ignored. The view's screen bounds are measured once, at this call.
        if (view != null) {
            Transition transition = (Transition) obj;
            Rect rect = new Rect();
            getBoundsOnScreen(view, rect);
            transition.setEpicenterCallback(new EpicenterResetListener(rect));
        }
    }

    @Override
    public final void setListenerForTransitionEnd(Fragment fragment, Object obj, CancellationSignal signal, Runnable runnable) {
        Transition transition = (Transition) obj;
        // Cancelling the signal reaches the transition through CancelSignalListener, and the
        // transition's events reach the runnable through RunnableTransitionListener.
        signal.setOnCancelListener(new CancelSignalListener(transition));
        transition.addListener(new RunnableTransitionListener(runnable));
    }

    @Override
    public final Object wrapTransitionInSet(Object obj) {
        // A null argument returns null; otherwise the transition becomes the only child of a new
        // set.
        if (obj == null) {
            return null;
        }
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition((Transition) obj);
        return transitionSet;
    }

    // True when the transition selects its targets by id instead of by view instance.
    private static boolean isNotSupported(Transition androidTransition) {
        return !isNullOrEmpty(androidTransition.getTargetIds()) || !isNullOrEmpty(null) || !isNullOrEmpty(null);
    }
}
