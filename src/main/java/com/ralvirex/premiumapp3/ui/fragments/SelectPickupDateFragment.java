/*
 * Lets the user pick a pickup day, hour and minute from three scrolling lists. show packs an
 * optional start time and a flag for the 15-minute button into arguments, and onCreate reads them
 * back. onViewCreated builds the lists, positions them with setDate and slides the screen in. Each
 * list puts a row's label three rows below the row that holds its value, so the first visible row
 * carries the value the fourth row names. Quick buttons scroll the lists; Set Date builds a
 * pickup-date event from the first visible rows and then calls onBackKeyPressed to slide out.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_PICKUP_DATE;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.ui.interfaces.ListViewStateHandler;
import com.ralvirex.premiumapp3.ui.interfaces.OnScrollStateChangedListener;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@InjectLayout(R.layout.select_pickup_date_screen)
public class SelectPickupDateFragment extends BaseFragment implements OnScrollStateChangedListener
{
  private static final int ANIMATION_DURATION_MS = 300;

  private static final String SCREEN_NAME = PresentationController.ScreenSets.SELECT_PICKUP_DATE.toString();
  private static final String FRAGMENT_TAG = SelectPickupDateFragment.class.getSimpleName();
  /**
   * Argument keys shared by show and onCreate; a stored time of -1 means no date was given.
   */
  private static String SELECTED_DATE = "SELECTED_DATE";
  private static String ALLOW_15_MINUTES = "ALLOW_15_MINUTES";

  @BindView(R.id.listDates)
  public ListView mListDates;

  @BindView(R.id.listHours)
  public ListView mListHours;

  @BindView(R.id.listMinutes)
  public ListView mListMinutes;

  @BindView(R.id.topBitmap)
  public ImageView mTopScreenSegment;

  @BindView(R.id.bottomBitmap)
  public ImageView mBottomScreenSegment;

  @BindView(R.id.btnSetDate)
  public CustomButton mBtnSetDate;

  @BindView(R.id.btn15Mins)
  public CustomButton mBtn15Mins;

  @BindView(R.id.btn30Mins)
  public CustomButton mBtn30Mins;

  @BindView(R.id.btnASAP)
  public CustomButton mBtnASAP;

  @BindView(R.id.select_pickup_date_screen)
  public View mSelectPickupDateScreen;

  @BindString(R.string.select_pickup_date_screen_title)
  public String SCREEN_TITLE;

  private ListViewStateHandler mDatesListHandler;
  private ListViewStateHandler mHoursHandler;
  private ListViewStateHandler mMinutesHandler;

  /**
   * Row models for the three lists, filled by the create methods; dates ends with one blank entry
   * whose value is null.
   */
  private List<CalendarEntity<Calendar>> dates = new ArrayList<>();
  private List<CalendarEntity<Integer>> hours = new ArrayList<>();
  private List<CalendarEntity<Integer>> minutes = new ArrayList<>();

  private boolean allow15Minutes;

  /**
   * Set in onCreate to the passed time, or to the current time when show was given null.
   */
  private Calendar selectedDate = null;

  @Override
  public Object getBusContext()
  {
    return this;
  }

  @Override
  public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager)
  {
    return fragmentManager.beginTransaction()
                          .addToBackStack(FRAGMENT_TAG)
                          .replace(R.id.fragment_container, this, FRAGMENT_TAG);
  }

  @Override
  public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager)
  {
    // The controller pops the backstack itself, so this returns null instead of a transaction.
    Debug.info("popping the backstack...");
    mPresentationController.popBackstack();
    return null;
  }

  @Override
  public String getFragmentTag()
  {
    return FRAGMENT_TAG;
  }

  @OnClick({R.id.btnASAP,
            R.id.btn15Mins,
            R.id.btn30Mins,
            R.id.btnSetDate})
  protected void onClickHandler(View view)
  {
    Calendar entry;

    entry = Calendar.getInstance();
    // The cases fall through: btn30Mins adds 15 minutes and drops into btn15Mins, which adds
    // another 15, so 30 minutes from now is the target; btnASAP scrolls to now.
    switch(view.getId())
    {
      case (R.id.btnSetDate):
        // The event is built from the current list positions before the screen animates away;
        // onBackKeyPressed does nothing if the fragment is not visible.
        sendPickupDateEvent();
        onBackKeyPressed();
        return;

      case (R.id.btn30Mins):
        entry.add(Calendar.MINUTE,15);
      case (R.id.btn15Mins):
        entry.add(Calendar.MINUTE,15);
      case (R.id.btnASAP):
        scrollToDate(entry);
        return;

      default:
        return;
    }
  }

  private void sendPickupDateEvent()
  {
    Calendar minDate;
    Calendar selectedDate;
    int hours;
    int minute;

    // A date less than 10 minutes from now is sent as null
    minDate = Calendar.getInstance();
    minDate.add(Calendar.MINUTE, 10);
    // Each list's first visible row supplies the value. The two set calls below change the
    // Calendar held by the dates entry in place, and it keeps the seconds from when the list was
    // built.
    selectedDate = ((CalendarEntity<Calendar>)
      (mListDates.getAdapter().getItem(mListDates.getFirstVisiblePosition()))).getValue();
    hours = ((CalendarEntity<Integer>)
      (mListHours.getAdapter().getItem(mListHours.getFirstVisiblePosition()))).getValue();
    minute = ((CalendarEntity<Integer>)
      (mListMinutes.getAdapter().getItem(mListMinutes.getFirstVisiblePosition()))).getValue();

    selectedDate.set(Calendar.HOUR_OF_DAY,hours);
    selectedDate.set(Calendar.MINUTE,minute);

    // For example, at 10:00 a choice of 10:05 falls before 10:10 and becomes null, while 10:10 or
    // later is kept.
    if(selectedDate.before(minDate))
      selectedDate = null;

    new EVENT_PICKUP_DATE(selectedDate);
  }

  public static void show(PresentationController presentationController, Calendar selectedDate, boolean allow15Minutes)
  {
    SelectPickupDateFragment fragment = new SelectPickupDateFragment();

    Bundle parameters = new Bundle();
    // A null date is encoded as -1 because a Bundle long cannot hold null.
    parameters.putLong(SELECTED_DATE,selectedDate == null ? -1 : selectedDate.getTimeInMillis());
    parameters.putBoolean(ALLOW_15_MINUTES,allow15Minutes);
    fragment.setArguments(parameters);
    presentationController.showFragment(fragment);
  }

  private void animateIn()
  {
    Debug.info();
    new AnimationBuilder().with(mSelectPickupDateScreen)
      .animateFromRight(ANIMATION_DURATION_MS, mSelectPickupDateScreen)
      .withAlpha()
      .perform();
  }

  private void animateAway()
  {
    Debug.info();
    // When the slide-out ends, the backstack is popped by tag only if the manual-pop flag was set
    // first.
    new AnimationBuilder().with(mSelectPickupDateScreen).animateToRight(ANIMATION_DURATION_MS, mSelectPickupDateScreen).withAlpha().animateAwayTopListener(new AnimationListener()
    {
      @Override
      public void onAnimationEnd(Animator animation)
      {
        Debug.info();
        if(mPresentationController.isManualPopBackStack())
        {
          mPresentationController.remotePopBackstack(FRAGMENT_TAG);
        }
      }
    }).perform();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle parameters = getArguments();
    long selectedDateSet;

    // Any negative value, including the -1 from show, leaves selectedDate at the current time.
    selectedDateSet = parameters.getLong(SELECTED_DATE);
    allow15Minutes = parameters.getBoolean(ALLOW_15_MINUTES);
    selectedDate = Calendar.getInstance();
    if (selectedDateSet >= 0)
    {
      selectedDate.setTimeInMillis(selectedDateSet);
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState)
  {
    Debug.info();
    super.onActivityCreated(savedInstanceState);
    new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);

    createDatesList();
    createHoursList();
    createMinutesList();
    // setDate runs after all three lists exist and repositions them by row index, replacing the
    // selections made inside the create methods.
    setDate(selectedDate);

    if(allow15Minutes == false)
    {
      mBtn15Mins.setVisibility(View.GONE);
    }

    // Posting starts the slide-in on a later turn of the UI thread's queue rather than during view
    // creation.
    view.post(new Runnable()
    {
      @Override
      public void run()
      {
        animateIn();
      }
    });
  }

  private void createDatesList()
  {
    final int ONE_YEAR = 365;
    final int TODAY = 3;

    SimpleDateFormat sdf;
    Calendar date;
    Calendar label;
    String labelText;
    int i;
    CalendarAdapter<Calendar> calendarAdapter;
    int scrollTo;

    sdf = new SimpleDateFormat("EEE MMM dd");
    for(i=0; i<ONE_YEAR; i++)
    {
      date = Calendar.getInstance();
      label = (Calendar) date.clone();
      date.add(Calendar.DATE, i);
      // Row i holds today plus i days, but its label names today plus i minus 3, so row 3 reads
      // Today and rows 0 to 2 are blank.
      label.add(Calendar.DATE,i - TODAY);

      if(i < TODAY)
        labelText = "";
      else if(i == TODAY)
        labelText = getString(R.string.select_pickup_date_screen_today);
      else
        labelText = sdf.format(label.getTime());

      dates.add(new CalendarEntity<>(labelText, date, i == 0));
    }
    dates.add(new CalendarEntity<Calendar>());

    calendarAdapter = new CalendarAdapter<>(getActivity(), dates, true);
    mListDates.setAdapter(calendarAdapter);
    scrollTo = selectedDate == null ? 0 : findDate(selectedDate);
    mListDates.setSelection(scrollTo);

    mDatesListHandler = new ListViewStateHandler(mListDates,this);
  }

  private void createHoursList()
  {
    final int ONE_DAY = 30;
    final int BEGINNING = 3;
    final int END = 26;

    int i;
    CalendarAdapter<Integer> calendarAdapter;

    for(i=0; i<ONE_DAY; i++)
    {
      // Thirty rows hold values 0 to 29, and rows 3 to 26 are labelled 00 to 23, so the label for
      // hour h sits on row h plus 3.
      hours.add(new CalendarEntity<>(i>=BEGINNING && i<=END ? String.format("%02d", i-BEGINNING) : "",i,i==0));
    }

    calendarAdapter = new CalendarAdapter<>(getActivity(), hours, true);
    mListHours.setAdapter(calendarAdapter);
    mListHours.setSelection(selectedDate != null ? selectedDate.get(Calendar.HOUR_OF_DAY) : 0);

    mHoursHandler = new ListViewStateHandler(mListHours,this);}

  private void createMinutesList()
  {
    final int ONE_HOUR = 90;
    final int BEGINNING = 15;
    final int END = 74;

    int i;
    CalendarAdapter<Integer> calendarAdapter;

    // A step of 5 gives 18 rows with values 0 to 85; rows 3 to 14 are labelled 00 to 55, so row k
    // holds minute 5k and its label sits on row k plus 3.
    for(i=0; i<ONE_HOUR; i+=5)
    {
      minutes.add(new CalendarEntity<>(i>=BEGINNING && i<=END ? String.format("%02d", i-BEGINNING) : "",i,i==0));
    }

    calendarAdapter = new CalendarAdapter<>(getActivity(), minutes, true);
    mListMinutes.setAdapter(calendarAdapter);
    mListMinutes.setSelection(selectedDate != null ? selectedDate.get(Calendar.MINUTE) : 0);

    mMinutesHandler = new ListViewStateHandler(mListMinutes,this);
  }

  @Override
  public void onBackKeyPressed()
  {
    // Ignore if fragment isn't visible
    if(isVisible())
    {
      // The flag is set before animating so the end listener in animateAway finds it and pops the
      // backstack.
      mPresentationController.setManualPopBackStack();
      animateAway();
    }
  }

  @Override
  public void onScrollStopped(final AbsListView view)
  {
    Point point1;
    Rect visibleRect1;
    Point point2;
    Rect visibleRect2;
    view.getChildVisibleRect(view.getChildAt(0), visibleRect1 = new Rect(), point1 = new Point());
    view.getChildVisibleRect(view.getChildAt(1), visibleRect2 = new Rect(), point2 = new Point());
    int distance1 = point2.y;
    int distance;

    // Takes whichever of the two rows' y offsets is nearer zero and scrolls by it; for example,
    // offsets -20 and 60 give a scroll of -20.
    distance = Math.abs(point1.y) > Math.abs(distance1) ? distance1 : point1.y;

    view.post(new Runnable()
    {
      @Override
      public void run()
      {
        view.smoothScrollBy(distance,1000);
      }
    });
  }

  private int findDate(Calendar date)
  {
    int i;
    Calendar calendar;

    for(i=0; i<dates.size(); i++)
    {
      calendar = dates.get(i).getValue();
      // The null check skips the blank trailing entry, and only year, month and day are compared,
      // so a date outside the 365 built days gives -1.
      if(calendar != null &&
         calendar.get(Calendar.YEAR) == date.get(Calendar.YEAR) &&
         calendar.get(Calendar.MONTH) == date.get(Calendar.MONTH) &&
         calendar.get(Calendar.DATE) == date.get(Calendar.DATE))
      {
        return i;
      }
    }
    return -1;
  }

  private void setDate(Calendar date)
  {
    int dateIndex;
    int hour;
    int minutes;

    hour = date.get(Calendar.HOUR_OF_DAY);
    // Minutes become a row index by rounding to the nearest 5: 7 minutes gives 1.4, which is row
    // 1, and 8 gives 1.6, which is row 2.
    minutes = Math.round(((float)(date.get(Calendar.MINUTE))) / 5);
    // 58 or 59 minutes round to row 12, so this wraps to 00 of the next hour, as in scrollToDate.
    if(minutes > 11)
    {
      minutes = 0;
      hour++;
      if(hour > 23)
      {
        hour = 0;
        // Cloning leaves the caller's Calendar, the selectedDate field, unchanged when moving to
        // the next day.
        date = (Calendar) date.clone();
        date.add(Calendar.DATE, 1);
      }
    }
    dateIndex = findDate(date);

    mListDates.setSelection(dateIndex);
    mListHours.setSelection(hour);
    mListMinutes.setSelection(minutes);
  }

  private void scrollToDate(Calendar date)
  {
    int hour;
    int minutes;
    int dateIndex;

    hour = date.get(Calendar.HOUR_OF_DAY);
    minutes = Math.round(((float)(date.get(Calendar.MINUTE))) / 5);
    if(minutes > 11)
    {
      minutes = 0;
      hour++;
      if(hour > 23)
      {
        hour = 0;
        // Unlike setDate, this adds the day to the passed Calendar itself; onClickHandler passes a
        // fresh instance each time.
        date.add(Calendar.DATE, 1);
      }
    }
    dateIndex = findDate(date);

    // Offset 0 brings each chosen row to the top, making it the first visible row that
    // sendPickupDateEvent reads.
    mListHours.smoothScrollToPositionFromTop(hour, 0, 500);
    mListMinutes.smoothScrollToPositionFromTop(minutes, 0, 500);
    mListDates.smoothScrollToPositionFromTop(dateIndex, 0, 500);
  }

  /**
   * Rows use the custom item layout in getView; the built-in layout passed to super is never
   * inflated here.
   */
  private class CalendarAdapter<T> extends ArrayAdapter<CalendarEntity<T>>
  {
    private List<CalendarEntity<T>> list;

    public CalendarAdapter(Context context, List<CalendarEntity<T>> dates, boolean isLayout2)
    {
      super(context, android.R.layout.simple_list_item_1, dates);
      list = dates;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      TextView txt;
      View view;
      
      view = convertView;
      // A recycled convertView is reused, so text and colour must both be reset on every call.
      if(view == null)
      {
        view = View.inflate(getContext(), R.layout.select_pickup_date_list_item, null);
      }
      txt = (TextView) view.findViewById(R.id.txtText);
      // Only row 0 of each list is created with selected true, so only that row is drawn blue.
      txt.setTextColor(list.get(position).isSelected() ? Color.BLUE : Color.BLACK);
      txt.setText(list.get(position).getDescription());
      return view;
    }
  }

  /**
   * One list row holds the label shown, the value read back when the row is first visible, and the
   * flag for blue text.
   */
  private static class CalendarEntity<T>
  {
    public String description;
    public T value;
    public boolean selected;

    /**
     * Builds the dates list's trailing padding row, with a single-space label, a null value and
     * selected false.
     */
    public CalendarEntity()
    {
      this.description = " ";
      this.value = null;
    }

    public CalendarEntity(String description, T value, boolean selected)
    {
      this.description = description;
      this.value = value;
      this.selected = selected;
    }

    public String getDescription()
    {
      return description;
    }

    public T getValue()
    {
      return value;
    }

    public boolean isSelected()
    {
      return selected;
    }
  }
}
