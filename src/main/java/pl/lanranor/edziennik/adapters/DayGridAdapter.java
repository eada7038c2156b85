/*
 * Builds a one-day list in which each lesson from the timetable for the chosen date becomes one or
 * more rows, and the grades, attendances and events that match that lesson are spread across those
 * rows. Grades and events that match no lesson get their own rows at the top. If the day has no
 * timetable, the loaded items are simply paired into numbered rows. setData loads everything from
 * the database and rebuilds rowItems. getView then binds one RowItem per position to the hours
 * layout, and tapping a block opens details. The show flags are read by both methods.
 */
package pl.lanranor.edziennik.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import pl.lanranor.edziennik.AppHelper;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.activities.ActivityMain;
import pl.lanranor.edziennik.activities.ActivityObjectDetails;
import pl.lanranor.edziennik.activities.TabletDialogs;
import pl.lanranor.edziennik.businessobjects.Attendance;
import pl.lanranor.edziennik.businessobjects.Event;
import pl.lanranor.edziennik.businessobjects.Grade;
import pl.lanranor.edziennik.businessobjects.TimetableEntry;
import pl.lanranor.edziennik.datamodel.DbHelper;
import pl.lanranor.edziennik.views.SmallRoundedTextButton;

public class DayGridAdapter extends BaseAdapter {
	private Context _context;
	private Date currentDate;

	/**
	 * setData reads these flags only while loading, but getView reads them on every bind. Turning
	 * one on without calling setData again therefore shows an empty column. The constructor's
	 * setData call runs with all of them false, so only the timetable is loaded then.
	 */
	private Boolean showGrades = false;
	private Boolean showAttendances = false;
	private Boolean showEvents = false;
	private Boolean showTimetable = false;

	/**
	 * One display row holds at most one item of each kind plus the text for the lesson number and
	 * hours. When a lesson spans several rows, only the first row carries the timetable entry and
	 * HoursFrom. Only the last row carries HoursTo and isLastRow.
	 */
	class RowItem {
		private TimetableEntry timetableItem;
		private Grade gradeItem;
		private Attendance attendanceItem;
		private Event eventItem;

		private String lessonNo;
		private String hoursFrom;
		private String hoursTo;

		private boolean isLastRow = false;
		private boolean isHoursVisible = false;

		public RowItem(TimetableEntry _timetableItem, Grade _gradeItem,
				Attendance _attendanceItem, Event _eventItem) {
			setTimetableItem(_timetableItem);
			setGradeItem(_gradeItem);
			setAttendanceItem(_attendanceItem);
			setEventItem(_eventItem);
		}

		public TimetableEntry getTimetableItem() {
			return timetableItem;
		}

		public void setTimetableItem(TimetableEntry timetableItem) {
			this.timetableItem = timetableItem;
		}

		public Grade getGradeItem() {
			return gradeItem;
		}

		public void setGradeItem(Grade gradeItem) {
			this.gradeItem = gradeItem;
		}

		public Attendance getAttendanceItem() {
			return attendanceItem;
		}

		public void setAttendanceItem(Attendance attendanceItem) {
			this.attendanceItem = attendanceItem;
		}

		public Event getEventItem() {
			return eventItem;
		}

		public void setEventItem(Event eventItem) {
			this.eventItem = eventItem;
		}

		public boolean isLastRow() {
			return isLastRow;
		}

		public void setLastRow(boolean isLastRow) {
			this.isLastRow = isLastRow;
		}

		public String getLessonNo() {
			return lessonNo;
		}

		public void setLessonNo(String lessonNo) {
			this.lessonNo = lessonNo;
		}

		public String getHoursFrom() {
			return hoursFrom;
		}

		public void setHoursFrom(String hoursFrom) {
			this.hoursFrom = hoursFrom;
		}

		public String getHoursTo() {
			return hoursTo;
		}

		public void setHoursTo(String hoursTo) {
			this.hoursTo = hoursTo;
		}

		public boolean isHoursVisible() {
			return isHoursVisible;
		}

		public void setHoursVisible(boolean isHoursVisible) {
			this.isHoursVisible = isHoursVisible;
		}
	}

	/**
	 * Rebuilt from scratch by each setData call; getView reads it by position.
	 */
	private List<RowItem> rowItems = new ArrayList<RowItem>();
	/**
	 * HourFrom and HourTo reach this formatter as numbers, which DateFormat.format treats as epoch
	 * milliseconds in the default time zone.
	 */
	private SimpleDateFormat hoursFormatter = new SimpleDateFormat("HH:mm",
			Locale.getDefault());

	public DayGridAdapter(Context context) {
		this._context = context;
		currentDate = AppHelper.getToday();

		setData(currentDate);
	}

	/**
	 * Clears the rows, then loads the timetable for the date. Grades, attendances and events are
	 * loaded only when their show flag is set. It builds lesson rows first and then the rows for
	 * leftover items, and finally notifies the view.
	 */
	public void setData(Date _dt) {
		// Stays 0 when there is no current account, and 0 is then passed to every query.
		int accountID = 0;
		boolean isHoursVisible = false;

		getRowItems().clear();

		List<TimetableEntry> timetableItems = new ArrayList<TimetableEntry>();
		List<Grade> gradeItems = new ArrayList<Grade>();
		List<Attendance> attendanceItems = new ArrayList<Attendance>();
		List<Event> eventItems = new ArrayList<Event>();

		if (ActivityMain.CurrentAccount != null)
			accountID = ActivityMain.CurrentAccount.getAccountId();

		// If an SQLException is thrown, any list loaded before the failure keeps its data and the
		// rest stay empty, so rows are still built from partial data.
		try {
			timetableItems = TimetableEntry.getTimetable(_context,
					DbHelper.getReadableDatabase(_context), accountID, _dt);

			if (showGrades)
				gradeItems = Grade.getGrades(
						DbHelper.getReadableDatabase(_context), accountID, 0, 0,
						0, _dt);

			if (showAttendances)
				attendanceItems = Attendance.getAttendances(
						DbHelper.getReadableDatabase(_context), accountID,
						_dt.getTime(), false);

			if (showEvents)
				eventItems = Event.getEvents(_context, accountID, _dt);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (timetableItems.size() > 0) {
			for (TimetableEntry ttEntry : timetableItems) {
				// This flag is never reset inside the loop. It turns on at the first lesson with
				// both hours set and stays on for every row built after that.
				if (ttEntry.HourFrom > 0 && ttEntry.HourTo > 0)
					isHoursVisible = true;

				List<Grade> queueGrades = new ArrayList<Grade>();
				List<Attendance> queueAttendances = new ArrayList<Attendance>();
				List<Event> queueEvents = new ArrayList<Event>();

				// A matched grade is flagged so no later lesson can take it. Each grade therefore
				// lands on at most one lesson, and any grade left unflagged is picked up by the
				// leftover pass below.
				if (gradeItems != null) {
					for (Grade g : gradeItems) {
						if (g.isAssignedTo(ttEntry) && !g.IsAssignedToTimetabel) {
							queueGrades.add(g);
							g.IsAssignedToTimetabel = true;
						}
					}
				}

				// Attendances are not flagged, so one attendance that matches several lessons is
				// queued under each of them.
				if (attendanceItems != null) {
					for (Attendance att : attendanceItems) {
						if (att.isAssignedTo(ttEntry)) {
							queueAttendances.add(att);
						}
					}
				}

				// The flag is set here but not tested before adding. It only matters in the
				// leftover pass, where flagged events are skipped.
				if (eventItems != null) {
					for (Event ev : eventItems) {
						if (ev.isAssignedTo(ttEntry)) {
							queueEvents.add(ev);
							ev.IsAssignedToTimetabel = true;
						}
					}
				}

				RowItem item = null;
				// The entry is used only on the first pass of the loop below, so a lesson with no
				// matched items still yields exactly one row.
				TimetableEntry tmpTTEntry = ttEntry;

				// add at least one entity to display or display something
				// for empty lesson
				while (tmpTTEntry != null || queueGrades.size() > 0
						|| queueAttendances.size() > 0 || queueEvents.size() > 0) {
					// Each pass takes the next item from every queue. For example, a lesson with
					// two grades, one attendance and no events gives row 1 with the entry, grade 1
					// and the attendance, and row 2 with no entry and grade 2.
					item = new RowItem(tmpTTEntry, queueGrades.size() > 0 ? queueGrades
							.remove(0) : null,
							queueAttendances.size() > 0 ? queueAttendances.remove(0) : null,
							queueEvents.size() > 0 ? queueEvents.remove(0) : null);

					item.setLastRow(false);
					item.setHoursVisible(isHoursVisible);

					if (tmpTTEntry != null) {
						item.setLessonNo(Integer.toString(tmpTTEntry.LessonNo) + ".");

						item.setHoursFrom(
								tmpTTEntry.HourFrom > 0 ? hoursFormatter.format(tmpTTEntry.HourFrom) : "");
						item.setHoursTo("");
					} else {
						item.setLessonNo("");
						item.setHoursFrom("");
						item.setHoursTo("");
					}

					getRowItems().add(item);

					// Clearing the entry keeps it off continuation rows, and it lets the loop end
					// once all queues are empty.
					tmpTTEntry = null;
				}

				// The lesson's last row shows the end hour and, through isLastRow, the splitter
				// line. A single-row lesson shows both hours on that one row.
				if (item != null) {
					item.setLastRow(true);
					item.setHoursTo(ttEntry.HourTo > 0 ? hoursFormatter.format(ttEntry.HourTo)
							: "");
				}
			}

			// for the rest of un-assigned items

			int insertPosition = 0;

			// Attendances are not part of this leftover pass; only grades and events that no
			// lesson claimed are placed here.
			Iterator<Grade> iteratorGrades = gradeItems.iterator();
			Iterator<Event> iteratorEvents = eventItems.iterator();

			// Each pass pairs the next unflagged grade with the next unflagged event. For example,
			// three leftover grades and one leftover event give three rows, and only the first of
			// them has an event.
			while (iteratorGrades.hasNext() || iteratorEvents.hasNext()) {

				Grade unassignedGrade = null;
				Event unassignedEvent = null;

				while (iteratorGrades.hasNext() && unassignedGrade == null) {
					Grade g = iteratorGrades.next();
					if (!g.IsAssignedToTimetabel) {
						unassignedGrade = g;
						// Flagging the grade here means the outer loop does not place it a second
						// time.
						g.IsAssignedToTimetabel = true; // need to set this
														// because we could
														// have more than one
														// unassigned Grades
					}
				}

				while (iteratorEvents.hasNext() && unassignedEvent == null) {
					Event e = iteratorEvents.next();
					if (!e.IsAssignedToTimetabel) {
						unassignedEvent = e;
						e.IsAssignedToTimetabel = true; // need to set this
														// because we could have
														// more than one
														// unassigned events
					}
				}

				if (unassignedGrade != null || unassignedEvent != null) {
					RowItem item = new RowItem(null, unassignedGrade, null,
							unassignedEvent);

					item.setLessonNo("");
					item.setHoursFrom("");
					item.setHoursTo("");
					item.setHoursVisible(isHoursVisible);
					item.setLastRow(true);

					// Rows go to positions 0, 1, 2 and so on, so they sit above all lesson rows
					// and keep their iteration order.
					getRowItems().add(insertPosition, item);
					insertPosition += 1;
				}
			}
		} else {
			
			// With no timetable, every loaded item is removed from its list, and the nth grade,
			// attendance and event share row n. The rows are numbered from 1, and the hours column
			// is hidden.
			int i = 1;
			while (gradeItems.size() > 0 || attendanceItems.size() > 0
					|| eventItems.size() > 0) {
				RowItem item;
				item = new RowItem(null,
						gradeItems.size() > 0 ? gradeItems.remove(0) : null,
						attendanceItems.size() > 0 ? attendanceItems.remove(0)
								: null,
						eventItems.size() > 0 ? eventItems.remove(0) : null);

				item.setLastRow(true);
				item.setHoursVisible(false);
				// The post-increment labels the first row "1." and the next one "2.".
				item.setLessonNo(Integer.toString(i++) + ".");
				item.setHoursFrom("");
				item.setHoursTo("");
				
				getRowItems().add(item);
			}			
		}

		// The new date is stored only after the rows are rebuilt, and then observers are told to
		// redraw.
		currentDate = _dt;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// ensure at least one element in list
		return Math.max(1, getRowItems().size());
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for the placeholder position that getCount adds when the list is
		// empty.
		return position < getRowItems().size() ? getRowItems().get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		RowItem rowItem = (RowItem) getItem(position);

		// A null item is the placeholder row. When a recycled view was that placeholder (it
		// contains txtLabelEmpty), it is not reused for data; a fresh grid_view_hours layout is
		// inflated instead.
		if (rowItem == null) {
			v = ((LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.list_item_empty, null);
		} else {
			// there is data to display
			if (v == null || v.findViewById(R.id.txtLabelEmpty) != null)
				v = ((LayoutInflater) _context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.grid_view_hours, null);

			// Every block below sets its own visibility and listener on each bind, because a
			// recycled view still holds the state of the row it showed before.
			final TimetableEntry ttEntry = rowItem.getTimetableItem();
			LinearLayout ll = (LinearLayout) v.findViewById(R.id.llTimetable);

			if (ttEntry != null) {
				ll.setVisibility(View.VISIBLE);

				// data
				AppHelper.setTextView(v, R.id.txtHeader, ttEntry.get_UI_Header());
				AppHelper.setTextView(v, R.id.txtSubheader, ttEntry.get_UI_Subheader());
				AppHelper.setTextView(v, R.id.txtSubheader2, ttEntry.get_UI_Subheader2());

				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// redirect to ActivityObjectDetails and show timetable
						// details
						ActivityObjectDetails
								.ShowTimetableDetails(_context, ttEntry);
					}
				});
			} else {
				// INVISIBLE keeps the block's space in the layout, so continuation rows keep the
				// same column positions as the lesson's first row.
				ll.setVisibility(View.INVISIBLE);
			}

			View splitter = v.findViewById(R.id.vRowSplitter);
			// The line is shown only under the last row of a lesson, or under each standalone row.
			splitter.setVisibility(rowItem.isLastRow() ? View.VISIBLE
					: View.INVISIBLE);

			AppHelper.setTextView(v, R.id.txtLessonNo, rowItem.getLessonNo());
			AppHelper.setTextView(v, R.id.txtHourFrom, rowItem.getHoursFrom());
			AppHelper.setTextView(v, R.id.txtHourTo, rowItem.getHoursTo());

			View llHours = v.findViewById(R.id.llHours);
			// GONE removes the hours column entirely when no lesson in the day has both hours.
			llHours.setVisibility(rowItem.isHoursVisible ? View.VISIBLE : View.GONE);

			ll = (LinearLayout) v.findViewById(R.id.llGrades);
			// This block has three states: GONE when grades are switched off, INVISIBLE when they
			// are on but this row has no grade, and VISIBLE otherwise. Attendances and events
			// below follow the same pattern.
			if (showGrades) {
				final Grade grade = rowItem.getGradeItem();
				if (grade != null) {
					ll.setVisibility(View.VISIBLE);
					SmallRoundedTextButton btn = AppHelper
							.setRoundedButton(v, R.id.btnGradeInfo,
									grade.UI_getButtonLabel(),
									grade.IsVisited);

					// special actions if 'showGradeAsColor'
					if (grade.UI_showGradeAsColor()) {
						// reset
						if (grade.Grade != null && grade.Grade.compareTo("1") == 0) {
							// In colour mode the grade strings "1", "2" and "3" each get their own
							// colour and an empty title. Any other value gets white and keeps the
							// label set above.
							btn.setBackgroundColor(_context.getResources().getColor(R.color.grades_desc_1));
							btn.setTitle("");
						} else if (grade.Grade != null && grade.Grade.compareTo("2") == 0) {
							btn.setBackgroundColor(_context.getResources().getColor(R.color.grades_desc_2));
							btn.setTitle("");
						} else if (grade.Grade != null && grade.Grade.compareTo("3") == 0) {
							btn.setBackgroundColor(_context.getResources().getColor(R.color.grades_desc_3));
							btn.setTitle("");
						} else {
							btn.setBackgroundColor(_context.getResources().getColor(R.color.white));
						}
					} else {
						// may be reset due to encycling of GridViewCells
						if (grade.isAverageGrade()) {
							// set the grade avg color
							btn.setBackgroundColor(_context.getResources().getColor(R.color.grade_avg));
						} else {
							// Setting white explicitly matters here, because a recycled button may
							// still carry the average or descriptive colour from an earlier row.
							btn.setBackgroundColor(_context.getResources().getColor(R.color.white));
						}
					}

					// The tag is shown only when both the current and the old grade strings are
					// non-empty.
					if (grade.Grade == null || grade.Grade.isEmpty() || grade.OldGrade_Grade == null || grade.OldGrade_Grade.isEmpty())
						btn.setIsTagged(false);
					else
						btn.setIsTagged(true);

					AppHelper.setTextView(v, R.id.txtGradeHeader, grade.UI_getListHeader(true));
					AppHelper.setTextView(v, R.id.txtGradeSubheader, grade.UI_getListSubheader(true));

					ll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle args = new Bundle();
							// The dialog finds the grade by id and type.
							args.putInt(ActivityObjectDetails.ARG_GRADE_ID, grade.Id);
							args.putInt(ActivityObjectDetails.ARG_GRADE_TYPE,
									grade.GradeType);

							TabletDialogs.FragmentTabletGradeDialog dlg = new TabletDialogs.FragmentTabletGradeDialog();
							dlg.setArguments(args);
							// This cast needs the adapter to be built with an Activity context;
							// any other Context throws ClassCastException on click.
							dlg.show(((Activity)_context).getFragmentManager(), "");

							// setAsVisited returns true when the visited state changed; the redraw
							// then updates the button's visited look.
							if (grade.setAsVisited(_context))
								notifyDataSetChanged();
						}
					});
				} else {
					ll.setVisibility(View.INVISIBLE);
				}
			} else {
				ll.setVisibility(View.GONE);
			}

			ll = (LinearLayout) v.findViewById(R.id.llAttendances);
			if (showAttendances) {
				final Attendance attendance = rowItem.getAttendanceItem();
				if (attendance != null) {
					ll.setVisibility(View.VISIBLE);
					// The button label is the short type text, and its visited look comes from
					// IsVisited.
					AppHelper.setRoundedButton(v, R.id.btnAttendanceInfo,
							attendance.Type_Short, attendance.IsVisited);
					AppHelper.setTextView(v, R.id.txtAttHeader, attendance.Type_Name);
					AppHelper.setTextView(v, R.id.txtAttSubheader, attendance.Subject_Name);

					ll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivityObjectDetails.ShowAttendanceDetails(_context, attendance);
							if (attendance.setAsVisited(_context)) {
								notifyDataSetChanged(); // attendance was visited.
														// Now refresh.
							}
						}
					});
				} else {
					ll.setVisibility(View.INVISIBLE);
				}
			} else {
				ll.setVisibility(View.GONE);
			}

			ll = (LinearLayout) v.findViewById(R.id.llEvents);
			if (showEvents) {
				final Event event = rowItem.getEventItem();
				if (event != null) {
					ll.setVisibility(View.VISIBLE);
					// The event button has no label, and its visited state is passed as 1 or 0.
					AppHelper.setRoundedButton(v, R.id.btnEventInfo, null, event.IsVisited ? 1 : 0);
					AppHelper.setTextView(v, R.id.txtEventHeader, event.get_UI_Header());
					AppHelper.setTextView(v, R.id.txtEventSubheader, event.get_UI_Subheader());

					ll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivityObjectDetails.ShowCalendarItemDetails(_context, event);

							if (event.setAsVisited(_context))
								notifyDataSetChanged(); // was visited. Now refresh.
						}
					});
				} else {
					ll.setVisibility(View.INVISIBLE);
				}
			} else {
				ll.setVisibility(View.GONE);
			}
		}

		return v;
	}

	/**
	 * Returns the date last passed to setData, or today's date if setData was only called by the
	 * constructor.
	 */
	public Date getData() {
		return currentDate;
	}

	public Boolean getShowGrades() {
		return showGrades;
	}

	public void setShowGrades(Boolean showGrades) {
		this.showGrades = showGrades;
	}

	public Boolean getShowAttendances() {
		return showAttendances;
	}

	public void setShowAttendances(Boolean showAttendances) {
		this.showAttendances = showAttendances;
	}

	public Boolean getShowEvents() {
		return showEvents;
	}

	public void setShowEvents(Boolean showEvents) {
		this.showEvents = showEvents;
	}

	public Boolean getShowTimetable() {
		return showTimetable;
	}

	public void setShowTimetable(Boolean showTimetable) {
		this.showTimetable = showTimetable;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it change what the adapter shows.
	 */
	public List<RowItem> getRowItems() {
		return rowItems;
	}
}
