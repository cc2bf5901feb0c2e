/*
 * Exercises SetTransitionImpl's handling of androidx Transition objects under Robolectric, so
 * views, an Activity and the main looper run on the JVM. The tests cover merging transitions into
 * sequential or parallel sets, how targets are added, swapped and replaced on the leaf transitions
 * of a set, how shared-element targets pull in a parent's children, and how a delayed exit
 * transition ends or is cancelled through a CancellationSignal. They also cover deriving the
 * epicenter and LinePathMotion's path. Each test builds its own views and transitions and shares
 * only the impl and the application context.
 */
package transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.os.CancellationSignal;
import org.robolectric.RuntimeEnvironment;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionSet;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetTransitionImplTest {
    /**
     * JUnit 4 makes a new test object for each test method, so this instance carries nothing from
     * one test to the next.
     */
    private final SetTransitionImpl impl = new SetTransitionImpl();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mergesTransitionsInSequenceAndTogether() {
        Fade a = new Fade();
        Fade b = new Fade();
        Fade c = new Fade();
        // The sequential set keeps argument order and skips null slots. Here a lands at index 0
        // and b at index 1.
        TransitionSet ab = (TransitionSet) impl.mergeTransitionsInSequence(a, b, null);
        assertEquals(TransitionSet.ORDERING_SEQUENTIAL, ab.getOrdering());
        assertSame(a, ab.getTransitionAt(0));
        assertSame(b, ab.getTransitionAt(1));
        TransitionSet bc = (TransitionSet) impl.mergeTransitionsInSequence(null, b, c);
        assertEquals(2, bc.getTransitionCount());
        assertSame(b, bc.getTransitionAt(0));
        // A lone non-null transition comes back as is, not wrapped. With every argument null the
        // result is null.
        assertSame(a, impl.mergeTransitionsInSequence(a, null, null));
        assertNull(impl.mergeTransitionsInSequence(null, null, null));

        TransitionSet together = (TransitionSet) impl.mergeTransitionsTogether(null, b, c);
        assertEquals(2, together.getTransitionCount());
        // Unlike the sequential merge, merging together with no transitions still gives a set,
        // just an empty one.
        assertEquals(0, ((TransitionSet) impl.mergeTransitionsTogether(null, null, null)).getTransitionCount());
        assertNull(impl.wrapTransitionInSet(null));
        assertSame(a, ((TransitionSet) impl.wrapTransitionInSet(a)).getTransitionAt(0));
        assertTrue(impl.canHandle(a));
        // Anything that is not a Transition, such as a String, is refused.
        assertFalse(impl.canHandle("fade"));
        Transition clone = (Transition) impl.cloneTransition(a);
        assertNotSame(a, clone);
        assertNull(impl.cloneTransition(null));
    }

    @Test
    public void addTargetsReachesLeavesWithoutTargetsOnly() {
        View v1 = new View(context);
        View v2 = new View(context);
        Fade leaf = new Fade();
        Fade byId = new Fade();
        byId.addTarget(7);
        Fade targeted = new Fade();
        targeted.addTarget(v2);
        TransitionSet set = new TransitionSet().addTransition(leaf).addTransition(byId).addTransition(targeted);
        // Only leaves with neither view nor id targets receive the views. byId has an empty view
        // list but an id target, so it is skipped. targeted keeps just v2, and the set itself gets
        // nothing.
        impl.addTargets(set, new ArrayList<>(Arrays.asList(v1, v2)));
        assertEquals(Arrays.asList(v1, v2), leaf.getTargets());
        assertTrue(byId.getTargets().isEmpty());
        assertEquals(Arrays.asList(v2), targeted.getTargets());
        assertTrue(set.getTargets().isEmpty());
    }

    @Test
    public void replaceTargetsSwapsOnlyMatchingLeaves() {
        View a = new View(context);
        View b = new View(context);
        View c = new View(context);
        Fade match = new Fade();
        match.addTarget(a);
        match.addTarget(b);
        Fade other = new Fade();
        other.addTarget(a);
        TransitionSet set = new TransitionSet().addTransition(match).addTransition(other);
        // match targets [a, b] while the old list is [b, a], yet it is swapped, so order does not
        // matter. other targets only [a], does not match, and keeps a. The set also ends up
        // targeting c.
        impl.swapSharedElementTargets(set, new ArrayList<>(Arrays.asList(b, a)), new ArrayList<>(Arrays.asList(c)));
        assertEquals(Arrays.asList(c), match.getTargets());
        assertEquals(Arrays.asList(a), other.getTargets());
        assertEquals(Arrays.asList(c), set.getTargets());

        // Passing null as the new list removes the old views and adds none, which leaves match
        // empty.
        impl.replaceTargets(match, new ArrayList<>(Arrays.asList(c)), null);
        assertTrue(match.getTargets().isEmpty());
    }

    @Test
    public void sharedElementTargetsAddTheViewToSetAndCallerList() {
        FrameLayout parent = new FrameLayout(context);
        View child = new View(context);
        parent.addView(child);
        View shared = new View(context);
        Fade leaf = new Fade();
        TransitionSet set = new TransitionSet().addTransition(leaf);
        ArrayList<View> views = new ArrayList<>(Arrays.asList((View) parent));
        // The set receives parent, parent's child and shared. The caller's list gains only shared,
        // and the leaf gets parent and shared but not the child.
        impl.setSharedElementTargets(set, shared, views);
        assertEquals(Arrays.asList(parent, child, shared), set.getTargets());
        assertEquals(Arrays.asList(parent, shared), views);
        assertEquals(Arrays.asList(parent, shared), leaf.getTargets());
    }

    @Test
    public void delayedTransitionRunsTheEndListenersAndCancelCancelsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        View fragmentView = new View(activity);
        View exiting = new View(activity);
        root.addView(fragmentView, 10, 10);
        root.addView(exiting, 10, 10);
        // Lets the activity finish layout so the transition sees settled views.
        shadowOf(Looper.getMainLooper()).idle();

        // As the fragment library runs an exit: the exiting view is the Fade's target and fades out.
        Fade fade = new Fade();
        fade.setDuration(10);
        ArrayList<View> exitingViews = new ArrayList<>(Arrays.asList(exiting));
        impl.addTargets(fade, exitingViews);
        // An array holds the flag because the lambda may only capture effectively final locals.
        boolean[] ended = new boolean[1];
        // Once the transition ends, fragmentView becomes GONE and the exiting views are set back
        // to VISIBLE, as asserted below.
        impl.scheduleHideFragmentView(fade, fragmentView, exitingViews);
        impl.setListenerForTransitionEnd(null, fade, new CancellationSignal(), () -> ended[0] = true);
        // The start state is captured here, so the visibility change has to come after this call
        // for the Fade to see it.
        impl.beginDelayedTransition(root, fade);
        exiting.setVisibility(View.INVISIBLE);
        // The host's next frame starts the transition.
        root.getViewTreeObserver().dispatchOnPreDraw();
        // One second is far beyond the 10 ms duration, so the fade and its end listener both
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ended[0]);
        assertEquals(View.GONE, fragmentView.getVisibility());
        assertEquals(View.VISIBLE, exiting.getVisibility());

        Fade cancelled = new Fade();
        boolean[] cancelSeen = new boolean[1];
        cancelled.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionCancel(Transition transition) {
                cancelSeen[0] = true;
            }
        });
        CancellationSignal signal = new CancellationSignal();
        impl.setListenerForTransitionEnd(null, cancelled, signal, () -> { });
        // Cancelling the signal cancels the transition at once, so onTransitionCancel has fired
        // before the next line checks it.
        signal.cancel();
        assertTrue(cancelSeen[0]);
    }

    @Test
    public void epicenterComesFromRectOrViewBounds() {
        Fade fade = new Fade();
        impl.setEpicenter(fade, new Rect(1, 2, 3, 4));
        assertEquals(new Rect(1, 2, 3, 4), fade.getEpicenter());
        // An empty Rect clears the epicenter to null rather than storing a zero-sized one.
        impl.setEpicenter(fade, new Rect());
        assertNull(fade.getEpicenter());
        View view = new View(context);
        view.layout(0, 0, 5, 6);
        impl.setEpicenter(fade, view);
        assertEquals(new Rect(0, 0, 5, 6), fade.getEpicenter());
    }

    @Test
    public void linePathMotionIsAStraightSegment() {
        Path path = new LinePathMotion().getPath(0f, 0f, 3f, 4f);
        // From (0,0) to (3,4) a straight segment is sqrt(9 + 16) = 5 long, which is checked within
        // 0.01.
        assertEquals(5f, new PathMeasure(path, false).getLength(), 0.01f);
    }
}
