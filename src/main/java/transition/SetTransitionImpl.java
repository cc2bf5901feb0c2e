package transition;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.N0_2;

import java.util.ArrayList;

@SuppressLint("RestrictedApi")
public class SetTransitionImpl extends N0_2 {

    /**
     * Adds the views as targets to every leaf transition, recursing into sets. Sets themselves
     * never receive the views. A null transition does nothing. A leaf is skipped when
     * isNotSupported is true or the check on its own targets fails.
     */
    @Override
    public final void b(Object obj, ArrayList arrayList) {
        int i = 0;
        AndroidTransition androidTransition = (AndroidTransition) obj;
        if (androidTransition == null) {
            return;
        }
        if (androidTransition instanceof TransitionSetCompat) {
            TransitionSetCompat transitionSet = (TransitionSetCompat) androidTransition;
            int transitionCount = transitionSet.getTransitionCount();
            while (i < transitionCount) {
                b(transitionSet.getTransitionAt(i), arrayList);
                i++;
            }
            return;
        }
        if (isNotSupported(androidTransition) || !N0_2.j(androidTransition.targets)) {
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
     * the caller's list, so the caller's list grows by one. b then pushes the whole list,
     * including view, down to the leaves.
     */
    @Override
    public final void t(Object obj, View view, ArrayList arrayList) {
        TransitionSetCompat transitionSet = (TransitionSetCompat) obj;
        ArrayList targets = transitionSet.targets;
        targets.clear();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            N0_2.d(targets, (View) arrayList.get(i));
        }
        targets.add(view);
        arrayList.add(view);
        b(transitionSet, arrayList);
    }

    /**
     * A null set is ignored. Otherwise the set's own targets become exactly arrayList2, and each
     * leaf is swapped by replaceTargets.
     */
    @Override
    public final void u(Object obj, ArrayList arrayList, ArrayList arrayList2) {
        TransitionSetCompat transitionSet = (TransitionSetCompat) obj;
        if (transitionSet != null) {
            transitionSet.targets.clear();
            transitionSet.targets.addAll(arrayList2);
            replaceTargets(transitionSet, arrayList, arrayList2);
        }
    }

    /**
     * A leaf is swapped only when its targets match arrayList in size and content, in any order.
     * For example, targets [A, B] match [B, A] but not [A, B, C]. New views are added before the
     * old ones are removed. A null arrayList2 only removes the old views.
     */
    public final void replaceTargets(Object obj, ArrayList arrayList, ArrayList arrayList2) {
        int i = 0;
        AndroidTransition androidTransition = (AndroidTransition) obj;
        if (androidTransition instanceof TransitionSetCompat) {
            TransitionSetCompat transitionSet = (TransitionSetCompat) androidTransition;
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
        ArrayList targets = androidTransition.targets;
        if (targets.size() == arrayList.size() && targets.containsAll(arrayList)) {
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
    public final void a(Object obj, View view) {
        if (obj != null) {
            ((AndroidTransition) obj).addTarget(view);
        }
    }

    @Override
    public final void c(ViewGroup viewGroup, Object obj) {
        TransitionManagerHelper.beginDelayedTransition(viewGroup, (AndroidTransition) obj);
    }

    @Override
    public final boolean e(Object obj) {
        return obj instanceof AndroidTransition;
    }

    /**
     * Null maps to null.
     */
    @Override
    public final Object g(Object obj) {
        return obj != null ? ((AndroidTransition) obj).clone() : null;
    }

    /**
     * Merges up to three transitions. When the first and second both exist, they go into one
     * reordered set; otherwise whichever is non-null is used. A non-null third is then wrapped
     * with that result in an outer set. Examples: (null, B, C) gives a set of [B, C]; (A, B, null)
     * gives the reordered set [A, B]; all null gives null.
     */
    @Override
    public final Object k(Object obj, Object obj2, Object obj3) {
        AndroidTransition androidTransition = (AndroidTransition) obj;
        AndroidTransition androidTransition2 = (AndroidTransition) obj2;
        AndroidTransition androidTransition3 = (AndroidTransition) obj3;
        if (androidTransition != null && androidTransition2 != null) {
            TransitionSetCompat transitionSet = new TransitionSetCompat();
            transitionSet.addTransition(androidTransition);
            transitionSet.addTransition(androidTransition2);
            transitionSet.reorder();
            androidTransition = transitionSet;
        } else if (androidTransition == null) {
            androidTransition = androidTransition2 != null ? androidTransition2 : null;
        }
        if (androidTransition3 == null) {
            return androidTransition;
        }
        TransitionSetCompat transitionSet2 = new TransitionSetCompat();
        if (androidTransition != null) {
            transitionSet2.addTransition(androidTransition);
        }
        transitionSet2.addTransition(androidTransition3);
        return transitionSet2;
    }

    /**
     * Always returns a new set. Non-null inputs are added in argument order, and the set is empty
     * when all three are null.
     */
    @Override
    public final Object l(Object obj, Object obj2, Object obj3) {
        TransitionSetCompat transitionSet = new TransitionSetCompat();
        if (obj != null) {
            transitionSet.addTransition((AndroidTransition) obj);
        }
        if (obj2 != null) {
            transitionSet.addTransition((AndroidTransition) obj2);
        }
        if (obj3 != null) {
            transitionSet.addTransition((AndroidTransition) obj3);
        }
        return transitionSet;
    }

    @Override
    public final void n(Object obj, View view, ArrayList arrayList) {
        ((AndroidTransition) obj).addListener(new StartTargetListener(view, arrayList));
    }

    @Override
    public final void o(Object obj, Object obj2, ArrayList arrayList, Object obj3, ArrayList arrayList2, Object obj4, ArrayList arrayList3) {
        ((AndroidTransition) obj).addListener(new TransitionCallback(this, obj2, arrayList, obj3, arrayList2, obj4, arrayList3));
    }

    @Override
    public final void p(Object obj, Rect rect) {
        if (obj != null) {
            ((AndroidTransition) obj).setEpicenterCallback(new EpicenterCallback());
        }
    }

    /**
     * A null view leaves the transition unchanged.
     */
    @Override
    public final void q(Object obj, View view) {
        if (view != null) {
            AndroidTransition transition = (AndroidTransition) obj;
            i(view, new Rect());
            transition.setEpicenterCallback(new EpicenterResetListener());
        }
    }

    @Override
    public final void r(Object obj, androidx.core.os.e_2 signal, Runnable runnable) {
        AndroidTransition transition = (AndroidTransition) obj;
        // The cancel listener is registered on the signal before the runnable listener is added to
        // the transition.
        signal.c(new CancelSignalListener(transition));
        transition.addListener(new RunnableTransitionListener(runnable));
    }

    /**
     * Wraps a single transition in a new set. Null stays null.
     */
    @Override
    public final Object v(Object obj) {
        if (obj == null) {
            return null;
        }
        TransitionSetCompat transitionSet = new TransitionSetCompat();
        transitionSet.addTransition((AndroidTransition) obj);
        return transitionSet;
    }

    // True when the transition selects its targets by id instead of by view instance.
    private static boolean isNotSupported(AndroidTransition androidTransition) {
        return !N0_2.j(androidTransition.targetIds) || !N0_2.j(null) || !N0_2.j(null);
    }
}
