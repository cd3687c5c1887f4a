/*
 * Builds and runs slide and fade animations for one or two views with ObjectAnimator, in a fixed
 * call order. with() stores the main screen view and creates the top and bottom default listeners.
 * An animate or fade method records the animation types and builds a runnable, and withAlpha(),
 * splitScreen() and the listener methods adjust that setup. perform() clears the completion flags
 * and posts the runnable, which posts onward and ends in performAnimation, once per non-null view.
 * In split-screen mode the main view is cut into two bitmaps that the image views show and slide
 * while it stays hidden.
 */
package com.ralvirex.premiumapp3.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

import com.ralvirex.premiumapp3.debug.Debug;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder
{
    /**
     * Each *_WITH_ALPHA constant adds a fade to the slide of the same direction. The RIGHT types
     * move along X and the others along Y. The default listeners test toString() for the text
     * EXIT, so exit type names must keep that word.
     */
    public enum  ANIMATION_TYPE
    {
        ENTER_FROM_TOP,
        ENTER_FROM_TOP_WITH_ALPHA,
        EXIT_VIA_TOP,
        EXIT_VIA_TOP_WITH_ALPHA,
        ENTER_FROM_BOTTOM,
        ENTER_FROM_BOTTOM_WITH_ALPHA,
        EXIT_VIA_BOTTOM,
        EXIT_VIA_BOTTOM_WITH_ALPHA,
        FADE_IN_ALPHA,
        FADE_OUT_ALPHA,
        ENTER_FROM_RIGHT,
        ENTER_FROM_RIGHT_WITH_ALPHA,
        EXIT_VIA_RIGHT,
        EXIT_VIA_RIGHT_WITH_ALPHA
    };

    /**
     * Set by with(); every step is posted to this view, which is hidden during a split-screen
     * animation and shown again when both sides finish a non-exit animation.
     */
    private View                    mMainScreenView;
    private int                     mAnimationDuration;
    /**
     * Two halves of the main view from GraphicsUtility.splitBitmap: bm1 goes to the top image view
     * and bm2 to the bottom, and each is recycled when its side's animation ends.
     */
    private GraphicsUtility.BitmapContainer mBitmapContainer  = null;
    /**
     * Set only by the ImageView overloads of animateAway and animateIn. When splitScreen() is on,
     * both must be non-null, since the split step sets their bitmaps without a check.
     */
    private ImageView               mTopImageView            = null;
    private ImageView               mBottomImageView         = null;
    /**
     * Built by the last animate or fade method called and posted by perform(); a later animate
     * call replaces it.
     */
    private Runnable                mAnimateRunnable         = null;

    private boolean                 mSplitScreenAnimation    = false;

    /**
     * Read when the posted runnable runs, not when it is built, so withAlpha() called after an
     * animate method but before perform() still changes the animation.
     */
    ANIMATION_TYPE                  mAnimateTopType          = null;
    ANIMATION_TYPE                  mAnimateBottomType       = null;

    /**
     * The away and in listener methods for one side add to the same list, and nothing removes
     * entries, so each listener hears about every later animation of that side.
     */
    List<AnimationListener>         mTopViewAnimationListeners = new ArrayList<AnimationListener>();
    List<AnimationListener>         mBottomViewAnimationListeners = new ArrayList<AnimationListener>();

    AnimationListener               mTopViewDefaultAnimationListener      = null;
    AnimationListener               mBottomViewDefaultAnimationListener   = null;

    /**
     * Cleared by perform() and set by the default listeners as each side ends; the side that
     * finishes second sees the other flag already set and reveals the main view.
     */
    boolean                         mTopAnimationCompleted    = false;
    boolean                         mBottomAnimationCompleted = false;

    /**
     * Must run before perform(), because the runnables post to mMainScreenView and pass the
     * default listeners created here.
     */
    public AnimationBuilder with(View mainScreenView)
    {
        mMainScreenView = mainScreenView;

        mTopViewDefaultAnimationListener = new AnimationListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // In split-screen mode the image views show the bitmap halves, so the real view is
                // hidden while they move.
                if (mSplitScreenAnimation == true)
                {
                    mMainScreenView.setVisibility(View.INVISIBLE);
                }

                for (int i = 0; i < mTopViewAnimationListeners.size(); i++)
                {
                    mTopViewAnimationListeners.get(i).onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The bitmap is recycled before registered listeners are called, so they must not
                // draw bm1.
                if (mBitmapContainer != null)
                {
                    if (mBitmapContainer.bm1 != null)
                    {
                        mBitmapContainer.bm1.recycle();
                    }
                }

                for (int i = 0; i < mTopViewAnimationListeners.size(); i++)
                {
                    mTopViewAnimationListeners.get(i).onAnimationEnd(animation);
                }

                // After an enter or fade, the main view reappears only if the bottom side has
                // already finished. With a single animated view the bottom flag stays false, so
                // this branch does not show it.
                if (!mAnimateTopType.toString().contains("EXIT"))
                {
                    if (mBottomAnimationCompleted == true)
                    {
                        mMainScreenView.setVisibility(View.VISIBLE);
                    }
                }

                // The top image view is hidden after every top animation, enter or exit alike.
                if (mTopImageView != null)
                {
                    mTopImageView.setVisibility(View.GONE);
                }

                mTopAnimationCompleted = true;
            }
        };

        mBottomViewDefaultAnimationListener = new AnimationListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                if (mSplitScreenAnimation == true)
                {
                    mMainScreenView.setVisibility(View.INVISIBLE);
                }

                for (int i = 0; i < mBottomViewAnimationListeners.size(); i++)
                {
                    mBottomViewAnimationListeners.get(i).onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (mBitmapContainer != null)
                {
                    if (mBitmapContainer.bm2 != null)
                    {
                        mBitmapContainer.bm2.recycle();
                    }
                }

                for (int i = 0; i < mBottomViewAnimationListeners.size(); i++)
                {
                    mBottomViewAnimationListeners.get(i).onAnimationEnd(animation);
                }

                // The bottom side also tests the top type here; the main view appears from this
                // listener when the top side finished first.
                if (!mAnimateTopType.toString().contains("EXIT"))
                {
                    if (mTopAnimationCompleted == true)
                    {
                        mMainScreenView.setVisibility(View.VISIBLE);
                    }
                }

                if (mBottomImageView != null)
                {
                    mBottomImageView.setVisibility(View.GONE);
                }

                mBottomAnimationCompleted = true;
            }
        };

        return this;
    }

    /**
     * Swaps each plain slide type for its WITH_ALPHA version and leaves fade types and alpha types
     * alone. It reads the current types, so it must follow the animate method it should modify; a
     * later animate call resets them.
     */
    public AnimationBuilder withAlpha()
    {
        if (mAnimateTopType == ANIMATION_TYPE.ENTER_FROM_TOP)
        {
            mAnimateTopType = ANIMATION_TYPE.ENTER_FROM_TOP_WITH_ALPHA;
        }

        if (mAnimateTopType == ANIMATION_TYPE.EXIT_VIA_TOP)
        {
            mAnimateTopType = ANIMATION_TYPE.EXIT_VIA_TOP_WITH_ALPHA;
        }

        if (mAnimateBottomType == ANIMATION_TYPE.ENTER_FROM_BOTTOM)
        {
            mAnimateBottomType = ANIMATION_TYPE.ENTER_FROM_BOTTOM_WITH_ALPHA;
        }

        if (mAnimateBottomType == ANIMATION_TYPE.EXIT_VIA_BOTTOM)
        {
            mAnimateBottomType = ANIMATION_TYPE.EXIT_VIA_BOTTOM_WITH_ALPHA;
        }

        if (mAnimateTopType == ANIMATION_TYPE.ENTER_FROM_RIGHT)
        {
            mAnimateTopType = ANIMATION_TYPE.ENTER_FROM_RIGHT_WITH_ALPHA;
        }

        if (mAnimateTopType == ANIMATION_TYPE.EXIT_VIA_RIGHT)
        {
            mAnimateTopType = ANIMATION_TYPE.EXIT_VIA_RIGHT_WITH_ALPHA;
        }

        return this;
    }

    /**
     * Only the ImageView overloads of animateAway and animateIn perform the bitmap split. The flag
     * also makes both default listeners hide the main view when an animation starts.
     */
    public AnimationBuilder splitScreen()
    {
        mSplitScreenAnimation = true;
        return this;
    }

    /**
     * Shares the bottom list with animateInBottomListener; the listener runs after the builder's
     * own start and end handling for the bottom side.
     */
    public AnimationBuilder animateAwayBottomListener(AnimationListener animationListener)
    {
        mBottomViewAnimationListeners.add(animationListener);
        return this;
    }

    /**
     * Shares the top list with animateInTopListener, so it also fires for enter, right-slide and
     * fade animations.
     */
    public AnimationBuilder animateAwayTopListener(AnimationListener animationListener)
    {
        mTopViewAnimationListeners.add(animationListener);
        return this;
    }

    public AnimationBuilder animateInTopListener(AnimationListener animationListener)
    {
        mTopViewAnimationListeners.add(animationListener);
        return this;
    }

    public AnimationBuilder animateInBottomListener(AnimationListener animationListener)
    {
        mBottomViewAnimationListeners.add(animationListener);
        return this;
    }

    // The *_WITH_ALPHA cases start a fade and then fall through to the matching slide.
    public void performAnimation(ANIMATION_TYPE animationType, View animateView, int animationDuration, AnimationListener animatorListener)
    {
        // animationType must be non-null; this toString() call runs before the switch.
        Debug.info("animationType: " + animationType.toString());

        ObjectAnimator animation = null;
        float startY = 0;
        float endY = 0;

        // Each case builds an ObjectAnimator on the view's ALPHA, Y or X property, attaches the
        // wrapper's listener when one is given, and starts it at once.
        switch(animationType)
        {
            case ENTER_FROM_BOTTOM_WITH_ALPHA:
            {
                // This fade carries no listener; it runs beside the slide below with the same
                // duration, so callbacks come only from the slide.
                animation = ObjectAnimator.ofFloat(animateView, View.ALPHA, 0.0f, 1.0f);
                animation.setDuration(animationDuration);
                animation.start();
            }
            case ENTER_FROM_BOTTOM:
            {
                // Visible and without translation, getY() is the laid-out top; the view rises from
                // one height below it, e.g. y 400 and height 200 animate Y from 600 to 400.
                animateView.setVisibility(View.VISIBLE);
                animateView.setTranslationY(0.0f);
                animation = ObjectAnimator.ofFloat(animateView, View.Y, (animateView.getY() + (animateView.getHeight())), animateView.getY());

                animation.setDuration(animationDuration);

                if (animatorListener != null)
                {
                    animation.addListener(animatorListener.getAnimationListener());
                }

                animation.start();
                break;
            }

            case ENTER_FROM_TOP_WITH_ALPHA:
            {
                animation = ObjectAnimator.ofFloat(animateView, View.ALPHA, 0.0f, 1.0f);
                animation.setDuration(animationDuration);
                animation.start();
            }
            case ENTER_FROM_TOP:
            {
                animateView.setVisibility(View.VISIBLE);
                animateView.setTranslationY(0.0f);
                Debug.info("start y = ( y - height ) " + (animateView.getY() - animateView.getHeight()) + " to " + animateView.getY());
                // The destination is the current Y, or 0 when the view lies wholly above the
                // screen. E.g. y -300 with height 300 gives 0 <= 0, so it runs from -300 to 0; y
                // 100 with height 200 runs from -100 to 100.
                startY = animateView.getY();

                // Get the point where view needs to come to.
                if (startY + animateView.getHeight() <= 0.0f)
                {
                    startY = 0.0f;
                }
                endY    = startY;

                // Set the start point above the screen
                startY = startY - animateView.getHeight();

                animation = ObjectAnimator.ofFloat(animateView, View.Y, startY, endY);


                animation.setDuration(animationDuration);

                if (animatorListener != null)
                {
                    animation.addListener(animatorListener.getAnimationListener());
                }

                animation.start();
                break;
            }

            case ENTER_FROM_RIGHT_WITH_ALPHA:
            {
                animation = ObjectAnimator.ofFloat(animateView, View.ALPHA, 0.0f, 1.0f);
                animation.setDuration(animationDuration);
                animation.start();
            }
            case ENTER_FROM_RIGHT:
            {
                animateView.setVisibility(View.VISIBLE);
                animateView.setTranslationY(0.0f);
                animateView.setTranslationX(0.0f);
                // The Y variables hold X values here. The view slides from its width past its
                // current X to X 0 whatever its laid-out X, e.g. x 0 and width 1080 give 1080 to
                // 0.
                endY    = 0.0f;
                startY  = animateView.getX() + animateView.getWidth();

                animation = ObjectAnimator.ofFloat(animateView, View.X, startY, endY);

                animation.setDuration(animationDuration);

                if (animatorListener != null)
                {
                    animation.addListener(animatorListener.getAnimationListener());
                }

                animation.start();
                break;
            }

            case EXIT_VIA_BOTTOM_WITH_ALPHA:
            {
                animation = ObjectAnimator.ofFloat(animateView, View.ALPHA, 1.0f, 0.0f);
                animation.setDuration(animationDuration);
                animation.start();
            }
            case EXIT_VIA_BOTTOM:
            {
                // Y runs down by one height from the current position, e.g. 0 to 400 for height
                // 400; the view stays visible afterwards unless a listener hides it.
                animateView.setVisibility(View.VISIBLE);
                startY = animateView.getY();
                endY   = animateView.getY() + animateView.getHeight();

                Debug.info("from = " + startY + " to = " + endY);
                animation = ObjectAnimator.ofFloat(animateView, View.Y, startY, endY);

                animation.setDuration(animationDuration);

                if (animatorListener != null)
                {
                    animation.addListener(animatorListener.getAnimationListener());
                }

                animation.start();
                break;
            }

            case EXIT_VIA_TOP_WITH_ALPHA:
            {
                animation = ObjectAnimator.ofFloat(animateView, View.ALPHA, 1.0f, 0.0f);
                animation.setDuration(animationDuration);
                animation.start();
            }
            case EXIT_VIA_TOP:
            {
                animateView.setVisibility(View.VISIBLE);

                startY = animateView.getY();
                endY   = animateView.getY() - animateView.getHeight();
                startY = animateView.getTranslationY();

                Debug.info("start y to " + animateView.getY() + " to y - height " + (animateView.getY() - animateView.getHeight()));
                // Y moves up by one height from its current value, e.g. from 0 to -400 for height
                // 400.
                animation = ObjectAnimator.ofFloat(animateView, View.Y, animateView.getY(), animateView.getY() - animateView.getHeight());


                animation.setDuration(animationDuration);

                if (animatorListener != null)
                {
                    animation.addListener(animatorListener.getAnimationListener());
                }

                animation.start();
                break;
            }

            case FADE_OUT_ALPHA:
            {
                // Unlike the fades in the WITH_ALPHA cases, the plain fades carry the listener, so
                // end callbacks fire when the fade finishes.
                animation = ObjectAnimator.ofFloat(animateView, View.ALPHA, 1.0f, 0.0f);

                animation.setDuration(animationDuration);

                if (animatorListener != null)
                {
                    animation.addListener(animatorListener.getAnimationListener());
                }

                animation.start();
                break;
            }

            case FADE_IN_ALPHA:
            {
                Debug.info("fade in....");
                // Alpha jumps to 0 first and rises to 1, whatever the view's alpha was before.
                animation = ObjectAnimator.ofFloat(animateView, View.ALPHA, 0.0f, 1.0f);

                animation.setDuration(animationDuration);

                if (animatorListener != null)
                {
                    animation.addListener(animatorListener.getAnimationListener());
                }

                animation.start();
                break;
            }

            case EXIT_VIA_RIGHT_WITH_ALPHA:
            {
                animation = ObjectAnimator.ofFloat(animateView, View.ALPHA, 1.0f, 0.0f);
                animation.setDuration(animationDuration);
                animation.start();
            }
            case EXIT_VIA_RIGHT:
            {
                animateView.setVisibility(View.VISIBLE);

                animateView.setTranslationY(0.0f);
                // X runs from 0 to the view's width regardless of the current X, e.g. 0 to 1080
                // for width 1080.
                startY      = 0.0f;
                endY        = animateView.getWidth();

                animation = ObjectAnimator.ofFloat(animateView, View.X, startY, endY);
                animation.setDuration(animationDuration);

                if (animatorListener != null)
                {
                    animation.addListener(animatorListener.getAnimationListener());
                }

                animation.start();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Delegates with a null bottom view; topView is typed View here, so the View overload runs
     * even for an ImageView argument.
     */
    public AnimationBuilder animateAway(int animationDuration, View topView)
    {
        return animateAway(animationDuration, topView, null);
    }

    /**
     * Slides topView up and bottomView down, each for half of animationDuration by integer
     * division, e.g. 600 gives 300 ms per view and 1 gives 0. Nothing moves until perform(); the
     * runnable then posts twice more to the main view before starting the slides.
     */
    public AnimationBuilder animateAway(final int animationDuration, final View topView, final View bottomView)
    {
        mAnimateTopType     = ANIMATION_TYPE.EXIT_VIA_TOP;
        mAnimateBottomType  = ANIMATION_TYPE.EXIT_VIA_BOTTOM;

        mAnimateRunnable    = new Runnable()
        {
            public void run()
            {
                mMainScreenView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMainScreenView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (topView != null)
                                {
                                    performAnimation(mAnimateTopType, topView, animationDuration / 2, mTopViewDefaultAnimationListener);
                                }

                                if (bottomView != null)
                                {
                                    performAnimation(mAnimateBottomType, bottomView, animationDuration / 2, mBottomViewDefaultAnimationListener);
                                }
                            }
                        });
                    }
                });
            }
        };

        return this;
    }

    /**
     * Chosen when both views are statically ImageViews. With splitScreen() on, the main view is
     * split into bitmaps in one posted step and the slides start in the next, using the full
     * duration rather than half.
     */
    public AnimationBuilder animateAway(final int animationDuration, ImageView topView, ImageView bottomView)
    {
        mAnimateTopType     = ANIMATION_TYPE.EXIT_VIA_TOP;
        mAnimateBottomType  = ANIMATION_TYPE.EXIT_VIA_BOTTOM;

        mAnimateRunnable    = new Runnable()
        {
            public void run()
            {
                mMainScreenView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mSplitScreenAnimation == true)
                        {
                            mBitmapContainer = GraphicsUtility.splitBitmap(mMainScreenView);
                            mTopImageView.setImageBitmap(mBitmapContainer.bm1);
                            mBottomImageView.setImageBitmap(mBitmapContainer.bm2);
                        }

                        mMainScreenView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (topView != null)
                                {
                                    performAnimation(mAnimateTopType, topView, animationDuration, mTopViewDefaultAnimationListener);
                                }

                                if (bottomView != null)
                                {
                                    performAnimation(mAnimateBottomType, bottomView, animationDuration, mBottomViewDefaultAnimationListener);
                                }
                            }
                        });
                    }
                });
            }
        };

        // The runnable reads these fields when it runs, so assigning them after building it is
        // enough for the split step and the default listeners.
        mTopImageView       = topView;
        mBottomImageView    = bottomView;

        return this;
    }

    public AnimationBuilder rotate()
    {
        return this;
    }


    /**
     * Top-only entry; like animateAway, a View-typed argument resolves to the View overload.
     */
    public AnimationBuilder animateIn(final int animationDuration, View topView)
    {
        return animateIn(animationDuration, topView, null);
    }

    /**
     * Slides topView down from above and bottomView up from below for the full duration, one post
     * after the runnable posted by perform().
     */
    public AnimationBuilder animateIn(final int animationDuration, final View topView, final View bottomView)
    {
        mAnimateTopType     = ANIMATION_TYPE.ENTER_FROM_TOP;
        mAnimateBottomType  = ANIMATION_TYPE.ENTER_FROM_BOTTOM;

        mAnimateRunnable    = new Runnable()
        {
            public void run()
            {
                mMainScreenView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (topView != null)
                        {
                            performAnimation(mAnimateTopType, topView, animationDuration, mTopViewDefaultAnimationListener);
                        }

                        if (bottomView != null)
                        {
                            performAnimation(mAnimateBottomType, bottomView, animationDuration, mBottomViewDefaultAnimationListener);
                        }
                    }
                });
            }
        };

        return this;
    }

    /**
     * Slides one view in along X to X 0. The type is stored as the top type, so the top default
     * listener and the top listener list handle its end.
     */
    public AnimationBuilder animateFromRight(final int animationDuration, View view)
    {
        mAnimateTopType     = ANIMATION_TYPE.ENTER_FROM_RIGHT;

        mAnimateRunnable    = new Runnable()
        {
            public void run()
            {
                mMainScreenView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (view != null)
                        {
                            performAnimation(mAnimateTopType, view, animationDuration, mTopViewDefaultAnimationListener);
                        }
                    }
                });
            }
        };

        return this;
    }

    /**
     * Fades one view from alpha 0 to 1, reported through the top listeners; withAlpha() does not
     * alter this type.
     */
    public AnimationBuilder fadeIn(final int animationDuration, View view)
    {
        mAnimateTopType     = ANIMATION_TYPE.FADE_IN_ALPHA;

        mAnimateRunnable    = new Runnable()
        {
            public void run()
            {
                mMainScreenView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (view != null)
                        {
                            performAnimation(mAnimateTopType, view, animationDuration, mTopViewDefaultAnimationListener);
                        }
                    }
                });
            }
        };

        return this;
    }

    /**
     * Fades one view from alpha 1 to 0 through the top listeners. FADE_OUT_ALPHA lacks the word
     * EXIT, so the main view can be shown when it ends.
     */
    public AnimationBuilder fadeOut(final int animationDuration, View view)
    {
        mAnimateTopType     = ANIMATION_TYPE.FADE_OUT_ALPHA;

        mAnimateRunnable    = new Runnable()
        {
            public void run()
            {
                mMainScreenView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (view != null)
                        {
                            performAnimation(mAnimateTopType, view, animationDuration, mTopViewDefaultAnimationListener);
                        }
                    }
                });
            }
        };

        return this;
    }

    /**
     * Slides one view along X from 0 to its width, reported through the top listeners like the
     * other single-view methods.
     */
    public AnimationBuilder animateToRight(final int animationDuration, View view)
    {
        mAnimateTopType     = ANIMATION_TYPE.EXIT_VIA_RIGHT;

        mAnimateRunnable    = new Runnable()
        {
            public void run()
            {
                mMainScreenView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (view != null)
                        {
                            performAnimation(mAnimateTopType, view, animationDuration, mTopViewDefaultAnimationListener);
                        }
                    }
                });
            }
        };

        return this;
    }

    /**
     * Unlike the ImageView animateAway, the split runs directly in the runnable posted by
     * perform(), and the slides follow one post later.
     */
    public AnimationBuilder animateIn(final int animationDuration, ImageView topView, ImageView bottomView)
    {
        mAnimateTopType     = ANIMATION_TYPE.ENTER_FROM_TOP;
        mAnimateBottomType  = ANIMATION_TYPE.ENTER_FROM_BOTTOM;

        mAnimateRunnable    = new Runnable()
        {
            public void run()
            {
                Debug.infoHighRes();

                if (mSplitScreenAnimation == true)
                {
                    mBitmapContainer = GraphicsUtility.splitBitmap(mMainScreenView);
                    mTopImageView.setImageBitmap(mBitmapContainer.bm1);
                    mBottomImageView.setImageBitmap(mBitmapContainer.bm2);
                }

                mMainScreenView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (topView != null)
                        {
                            performAnimation(mAnimateTopType, topView, animationDuration, mTopViewDefaultAnimationListener);
                        }

                        if (bottomView != null)
                        {
                            performAnimation(mAnimateBottomType, bottomView, animationDuration, mBottomViewDefaultAnimationListener);
                        }
                    }
                });
            }
        };

        mTopImageView       = topView;
        mBottomImageView    = bottomView;

        return this;
    }

    /**
     * Clears both completion flags so the default listeners judge only this run, then posts the
     * stored runnable. with() and one animate or fade method must have been called first.
     */
    public void perform()
    {
        mTopAnimationCompleted    = false;
        mBottomAnimationCompleted = false;
        mMainScreenView.post(mAnimateRunnable);
    }
}
