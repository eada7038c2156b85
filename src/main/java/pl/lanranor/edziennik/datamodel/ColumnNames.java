package pl.lanranor.edziennik.datamodel;

/**
 * Names of data columns.
 */
public final class ColumnNames {

    /**
     * Column: {@code View/Table ColumnNames.Account}.
     */
    public static final class Account {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "Account";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "Account.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * Throughout this class the string values are the identifiers written into SQL, and a
             * value must equal the name in the database schema. The Java constant name may differ
             * from its text (see IS_YEAR_GRADE and LessonHours FROM/TO). Every class here with a
             * TABLE_NAME lists an AccountId column, so rows of all tables are kept apart per
             * account. Account itself lists AccountId but no Id column.
             */
            public static final String ACCOUNT_ID = "AccountId";
            public static final String NAME = "Name";
            public static final String LOGIN = "Login";
            public static final String PASSWORD = "Password";
            public static final String ACCESS_TOKEN = "AccessToken";
            public static final String REFRESH_TOKEN = "RefreshToken";
            public static final String IMAGE_DATA = "ImageData";
        }
    }

    /**
     * Column: {@code View/Table ApplicationEventLog}.
     */
    public static final class ApplicationEventLog {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "ApplicationEventLog";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "ApplicationEventLog.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * logEvents never writes Id. It supplies AccountId, Message, Source, IsError and
             * Timestamp, and its values array must keep that same order.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String MESSAGE = "Message";
            public static final String SOURCE = "Source";
            public static final String IS_ERROR = "IsError";
            public static final String TIMESTAMP = "Timestamp";
        }
    }

    /**
     * Column: {@code View/Table Attendance}.
     */
    public static final class Attendance {
        /**
         * Name of view of Attendance data (ready to be queried).
         */
        public static final String VIEW_NAME = "AttendanceView";

        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "Attendance";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "Attendance.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * Many tables share column texts such as Id, AccountId, Date, LessonNo and IsVisited.
             * In a join an unqualified name is ambiguous to SQLite, so qualify it with the table
             * name, as ALL_COLUMNS does with Table.*.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String LESSON_ID = "LessonId";
            public static final String STUDENT_ID = "StudentId";
            public static final String DATE = "Date";
            public static final String ADD_DATE = "AddDate";
            public static final String TYPE_ID = "TypeId";
            public static final String LESSON_NO = "LessonNo";
            public static final String SEMESTER = "Semester";
            public static final String IS_VISITED = "IsVisited";
            public static final String COMMENT = "Comment";
            public static final String TRIP_ID = "TripId";
            public static final String ADDED_BY_ID = "AddedById";
        }
    }

    /**
     * Column: {@code View/Table ColumnNames.AttendanceType}.
     */
    public static final class AttendanceType {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "AttendanceType";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "AttendanceType.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * AttendanceType keeps its colour directly in ColorRGB, whereas EventCategory and
             * GradeCategory name a ColorId instead.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String SHORT = "Short";
            public static final String NAME = "Name";
            public static final String IS_STANDARD = "IsStandard";
            public static final String STANDARD_TYPE_ID = "StandardTypeId";
            public static final String COLOR_RGB = "ColorRGB";
        }
    }

    /**
     * Column: {@code View/Table ColumnNames.Average}.
     */
    public static final class Average {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "Average";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "Average.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * One row holds three values for a student and subject: Semester1, Semester2 and
             * FullYear. Here the semester is part of the column name, while Attendance and Grade
             * keep it in a Semester column.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String STUDENT_ID = "StudentId";
            public static final String SUBJECT_ID = "SubjectId";
            public static final String SEMESTER_1 = "Semester1";
            public static final String SEMESTER_2 = "Semester2";
            public static final String FULL_YEAR = "FullYear";
        }
    }

    /**
     * Column: {@code Calendar}.
     */
    public static final class Calendar {
        /**
         * Column names.
         */
        public static final class Column {
            /**
             * Calendar has column names only, with no TABLE_NAME or ALL_COLUMNS. By name, its four
             * id columns match EventType codes 4 (TeacherFreeDayId), 5 (ClassFreeDayId), 6
             * (SubstitutionId) and 3 (SchoolFreeDayId).
             */
            public static final String ID = "Id";
            public static final String TEACHER_FREE_DAY_ID = "TeacherFreeDayId";
            public static final String CLASS_FREE_DAY_ID = "ClassFreeDayId";
            public static final String SUBSTITUTION_ID = "SubstitutionId";
            public static final String SCHOOL_FREE_DAY_ID = "SchoolFreeDayId";
        }
    }

    /**
     * Column: {@code View/Table ColumnNames.Color}.
     */
    public static final class Color {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "Color";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "Color.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * RGB has a different text from AttendanceType.ColorRGB, so the two columns cannot be
             * matched by name.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String NAME = "Name";
            public static final String RGB = "RGB";
        }
    }

    /**
     * Column: {@code View/Table Event} / {@code View/Table EventView}.
     */
    public static final class Event {
        /**
         * Name of view of Event data (ready to be queried).
         */
        public static final String VIEW_NAME = "EventView";

        /**
         * Event type.
         */
        public static final class EventType {
            /**
             * Int codes for the Event.EventType column. A stored value keeps its meaning only
             * while these numbers stay the same, so add new codes instead of renumbering. 0 is
             * UNSPECIFIED, which is also Java's default for an unset int field.
             */
            public static final int UNSPECIFIED = 0;
            public static final int PARENT_TEACHER_CONFERENCE = 1;
            public static final int HOMEWORK = 2;
            public static final int SCHOOL_FREE_DAYS = 3;
            public static final int TEACHER_FREE_DAYS = 4;
            public static final int CLASS_FREE_DAYS = 5;
            public static final int SUBSTITUTION = 6;
        }

        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "Event";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "Event.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * EventType holds one of the EventType codes above.
             */
            public static final String EVENT_TYPE = "EventType";
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String NAME = "Name";
            public static final String CATEGORY_ID = "CategoryId";
            public static final String SUBJECT_ID = "SubjectId";
            public static final String CONTENT = "Content";
            public static final String DATE_FROM = "DateFrom";
            public static final String DATE_TO = "DateTo";
            public static final String ADD_DATE = "AddDate";
            public static final String IS_VISITED = "IsVisited";
            public static final String LESSON_FROM = "LessonFrom";
            public static final String LESSON_TO = "LessonTo";
            public static final String TIME_FROM = "TimeFrom";
            public static final String TIME_TO = "TimeTo";
            public static final String TEACHER_ID = "TeacherId";
            public static final String CLASS_ID = "ClassId";
            public static final String VIRTUAL_CLASS_ID = "VirtualClassId";

            /**
             * This group has the same texts as Timetable IsCancelled, OrgDate, OrgLessonNo,
             * OrgTeacherId and OrgSubjectId. Renaming one set without the other makes the names
             * diverge.
             */
            public static final String IS_SHIFTED = "IsShifted";
            public static final String IS_CANCELLED = "IsCancelled";
            public static final String ORG_DATE = "OrgDate";
            public static final String ORG_LESSON_NO = "OrgLessonNo";
            public static final String ORG_TEACHER_ID = "OrgTeacherId";
            public static final String ORG_SUBJECT_ID = "OrgSubjectId";
            public static final String ROOM = "Room";
        }
    }

    /**
     * Column: {@code View/Table ColumnNames.EventCategory}.
     */
    public static final class EventCategory {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "EventCategory";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "EventCategory.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * ColorId has the same text as GradeCategory.ColorId.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String NAME = "Name";
            public static final String COLOR_ID = "ColorId";
        }
    }

    /**
     * Column: {@code View/Table Grade} / {@code View/Table GradeView}.
     */
    public static final class Grade {
        /**
         * Id constant for "Grades behaviour - points mode - First semester
         * proposal" grade.
         */
        public static final int BEHAVIOUR_GRADE_ID_SEM_1_PROPOSAL = -1000;

        /**
         * Id constant for "Grades behaviour - points mode - Second semester
         * proposal" grade.
         */
        public static final int BEHAVIOUR_GRADE_ID_SEM_2_PROPOSAL = -1001;

        /**
         * Name of view of Grade data (ready to be queried).
         */
        public static final String VIEW_NAME = "GradeView";

        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "Grade";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "Grade.*";

        /**
         * Grade type.
         */
        public static final class GradeType {
            /**
             * Int codes for the GradeType column, which Grade, GradeCategory and GradeComment all
             * use under the same name. BEHAVIOUR (5) and BEHAVIOUR_POINTS (6) go with the
             * behaviour subjects in Subject. As with EventType, a number must not be reused for
             * another meaning.
             */
            public static final int STANDARD = 0;
            public static final int POINTS = 1;
            public static final int TEXT = 2;
            public static final int DESCRIPTIVE = 3;
            public static final int DESCRIPTIVE_TEXT = 4;
            public static final int BEHAVIOUR = 5;
            public static final int BEHAVIOUR_POINTS = 6;
            public static final int AVERAGE = 7;
        }

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * The reserved ids BEHAVIOUR_GRADE_ID_SEM_1_PROPOSAL (-1000) and
             * BEHAVIOUR_GRADE_ID_SEM_2_PROPOSAL (-1001) are negative, so they never equal a
             * non-negative Id.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String LESSON_ID = "LessonId";
            public static final String STUDENT_ID = "StudentId";
            public static final String GRADE_CARD_ID = "GradeCardId";
            public static final String SEMESTER = "Semester";
            public static final String SUBJECT_ID = "SubjectId";
            public static final String TEACHER_ID = "TeacherId";
            public static final String GRADE_NAME = "GradeName";
            public static final String DATE = "Date";
            public static final String ADD_DATE = "AddDate";
            public static final String IS_VISITED = "IsVisited";
            public static final String IS_SEMESTER_PROPOSITION = "IsSemesterProposition";
            public static final String IS_CONSTITUENT = "IsConstituent";
            public static final String OLD_GRADE_ID = "OldGradeId";
            public static final String IS_FINAL_PROPOSITION = "IsFinalProposition";
            public static final String CATEGORY_ID = "CategoryId";
            public static final String GRADE_TYPE = "GradeType";
            public static final String IS_SEMESTER = "IsSemester";
            public static final String IS_FINAL = "IsFinal";
            public static final String GRADE_VALUE = "GradeValue";
            public static final String GRADE_MAP_VALUE = "GradeMapValue";
            public static final String PUBLISH_DATE = "PublishDate";
            public static final String SUBJECT_COMPETENCE_ID = "SubjectCompetenceId";
            public static final String ADDED_BY_ID = "AddedById";
            public static final String IS_PUBLISH = "IsPublish";
            public static final String IS_PROPOSAL = "IsProposal";
            public static final String SHOW_IN_GRADES_VIEW = "ShowInGradesView";
            public static final String GRADE_ORDER_GROUP = "GradeOrderGroup";
            public static final String GRADE_GROUP_ID = "GradeGroupId";
            /**
             * This column has the same text as the table, so its qualified form reads Grade.Grade.
             * GradeName, GradeValue and GradeMapValue are separate columns.
             */
            public static final String GRADE = "Grade";
        }
    }

    /**
     * Column: {@code View/Table GradeCategory}.
     */
    public static final class GradeCategory {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "GradeCategory";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "GradeCategory.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * GradeType here uses the same text as the GradeType column of Grade.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String NAME = "Name";
            public static final String SHORT = "Short";
            public static final String GRADE_TYPE = "GradeType";
            public static final String VALUE_FROM = "ValueFrom";
            public static final String VALUE_TO = "ValueTo";
            public static final String WEIGHT = "Weight";
            public static final String COUNT_TO_THE_AVERAGE = "CountToTheAverage";
            public static final String COLOR_ID = "ColorId";
            public static final String DONT_COUNT_TO_POT = "DontCountToPot";
            /**
             * The constant is IS_YEAR_GRADE, but the column text is YearGrade with no Is prefix.
             * Search by the string, not the constant name.
             */
            public static final String IS_YEAR_GRADE = "YearGrade";
            public static final String TYPE_OF_COUNT = "TypeOfCount";
        }
    }

    /**
     * Column: {@code View/Table GradeComment}.
     */
    public static final class GradeComment {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "GradeComment";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "GradeComment.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * GradeType appears here too, next to GradeId.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String GRADE_ID = "GradeId";
            public static final String TEXT = "Text";
            public static final String ADDED_BY_ID = "AddedById";
            public static final String GRADE_TYPE = "GradeType";
        }
    }

    /**
     * Column: {@code View/Table IsVisited}.
     */
    public static final class IsVisited {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "IsVisited";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "IsVisited.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * IsVisited is both this table's name and a column text in Attendance, Event, Grade,
             * SchoolNotice and this table. COL_IS_VISITED repeats the same text.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String TYPE = "Type";
            /**
             * This TABLE_NAME is the column TableName, not the table. Inside Column it hides
             * IsVisited.TABLE_NAME, whose value is IsVisited.
             */
            public static final String TABLE_NAME = "TableName";
            public static final String IS_VISITED = "IsVisited";
        }
    }

    /**
     * Column: {@code View/Table Lesson}.
     */
    public static final class Lesson {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "Lesson";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "Lesson.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * SubjectId, TeacherId and ClassId use the same texts as the matching columns in
             * Event, Grade, Timetable and Me.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String SUBJECT_ID = "SubjectId";
            public static final String TEACHER_ID = "TeacherId";
            public static final String CLASS_ID = "ClassId";
        }
    }

    /**
     * Column: {@code View/Table LessonHours}.
     */
    public static final class LessonHours {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "LessonHours";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "LessonHours.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * LessonHours lists no Id column.
             */
            public static final String LESSON_NO = "LessonNo";
            public static final String ACCOUNT_ID = "AccountId";
            /**
             * The constants FROM and TO name the columns HourFrom and HourTo, the same texts as
             * Timetable HourFrom and HourTo. A bare From would clash with the SQL keyword FROM.
             */
            public static final String FROM = "HourFrom";
            public static final String TO = "HourTo";
        }
    }

    /**
     * Column: {@code View/Table ColumnNames.LuckyNumber}.
     */
    public static final class LuckyNumber {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "LuckyNumber";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "LuckyNumber.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * No Id column is listed. LuckyNumber is both the table and a column text, so its
             * qualified form is LuckyNumber.LuckyNumber.
             */
            public static final String ACCOUNT_ID = "AccountId";
            public static final String DATE = "Date";
            public static final String LUCKY_NUMBER = "LuckyNumber";
        }
    }

    /**
     * Column: {@code View/Table Me}.
     */
    public static final class Me {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "Me";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "Me.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * Me lists both Id and StudentId, plus separate FirstName/LastName and
             * StudentFirstName/StudentLastName pairs.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String LOGIN = "Login";
            public static final String FIRST_NAME = "FirstName";
            public static final String LAST_NAME = "LastName";
            public static final String GROUP_ID = "GroupId";
            public static final String STUDENT_ID = "StudentId";
            public static final String CLASS_ID = "ClassId";
            public static final String STUDENT_FIRST_NAME = "StudentFirstName";
            public static final String STUDENT_LAST_NAME = "StudentLastName";
            /**
             * Spelled EMail with a capital M. SQLite matches column names without regard to ASCII
             * case, but Java string comparison does not.
             */
            public static final String EMAIL = "EMail";
        }
    }

    /**
     * Column: {@code View/Table Params}.
     */
    public static final class Param {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "Params";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "Params.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * The class is Param but the table text is Params. Rows are Name/Value pairs stored
             * per AccountId.
             */
            public static final String ACCOUNT_ID = "AccountId";
            public static final String NAME = "Name";
            public static final String VALUE = "Value";
        }
    }

    /**
     * Column: {@code View/Table ColumnNames.Realization}.
     */
    public static final class Realization {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "Realization";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "Realization.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * LessonNumber here, not LessonNo as in Attendance, LessonHours and Timetable.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String DATE = "Date";
            public static final String IS_TRIP = "IsTrip";
            public static final String LESSON_ID = "LessonId";
            public static final String LESSON_NUMBER = "LessonNumber";
            public static final String TOPIC = "Topic";
        }
    }

    /**
     * Column: {@code View/Table ColumnNames.School}.
     */
    public static final class School {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "School";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "School.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * SynergyVariant, SynergyVariantDesc and IsSynergy are kept with the school row.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String NAME = "Name";
            public static final String TOWN = "Town";
            public static final String PORTAL_URL = "PortalUrl";
            public static final String SYNERGY_VARIANT = "SynergyVariant";
            public static final String SYNERGY_VARIANT_DESC = "SynergyVariantDesc";
            public static final String IS_SYNERGY = "IsSynergy";
        }
    }

    /**
     * Column: {@code View/Table SchoolNotice}.
     */
    public static final class SchoolNotice {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "SchoolNotice";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "SchoolNotice.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * StartDate and EndDate are the only date range here named Start/End rather than
             * From/To.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String SUBJECT = "Subject";
            public static final String CONTENT = "Content";
            public static final String START_DATE = "StartDate";
            public static final String END_DATE = "EndDate";
            public static final String ADDED_BY_ID = "AddedById";
            public static final String IS_VISITED = "IsVisited";
        }
    }

    /**
     * Column: {@code View/Table Subject}.
     */
    public static final class Subject {
        /**
         * No-school-subject number for "Grades behaviour" subject.
         */
        public static final int BEHAVIOUR_SUBJECT_NO = 900;

        /**
         * Id of "Grades behaviour" subject.
         */
        public static final int BEHAVIOUR_SUBJECT_ID = -900;

        /**
         * Short name of "Grades behaviour" subject.
         */
        public static final String BEHAVIOUR_SUBJECT_SHORT = "zach";

        /**
         * Name of "Grades behaviour" subject.
         */
        public static final String BEHAVIOUR_SUBJECT_NAME = "Zachowanie";

        /**
         * No-school-subject number for "Grades descriptive" subject.
         */
        public static final int DESC_GRADES_SUBJECT_NO = 800;

        /**
         * Id of "Grades descriptive" subject.
         */
        public static final int DESC_GRADES_SUBJECT_ID = -800;

        /**
         * Short name of "Grades descriptive" subject.
         */
        public static final String DESC_GRADES_SUBJECT_SHORT = "oo";

        /**
         * Name of "Grades descriptive" subject.
         */
        public static final String DESC_GRADES_SUBJECT_NAME = "Oceny opisowe";

        /**
         * No-school-subject number for "Grades behaviour - points mode"
         * subject.
         */
        public static final int BEHAVIOUR_POINTS_SUBJECT_NO = 850;

        /**
         * Id of "Grades behaviour - points mode" subject.
         */
        public static final int BEHAVIOUR_POINTS_SUBJECT_ID = -850;

        /**
         * Short name of "Grades behaviour - points mode" subject.
         */
        public static final String BEHAVIOUR_POINTS_SUBJECT_SHORT = "zach pkt";

        /**
         * Name of "Grades behaviour - points mode" subject.
         */
        public static final String BEHAVIOUR_POINTS_SUBJECT_NAME = "Zachowanie - oceny punktowe";

        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "Subject";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "Subject.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * The built-in subjects use a negative Id equal to minus their No: behaviour 900 gives
             * -900, descriptive grades 800 give -800, and behaviour points 850 give -850. Being
             * negative, these Ids never equal a non-negative Id.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String NO = "No";
            public static final String SHORT = "Short";
            public static final String NAME = "Name";
            public static final String IS_EXTRACURRICULAR = "IsExtracurricular";
            public static final String IS_BLOCK_LESSON = "IsBlockLesson";
            public static final String DESC_GRADE_CATEGORY_ID = "DescGradeCategoryId";
        }
    }

    /**
     * Column: {@code View/Table ColumnNames.SubjectCompetence}.
     */
    public static final class SubjectCompetence {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "SubjectCompetence";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "SubjectCompetence.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * Grade.SubjectCompetenceId has a text that names this table.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String NAME = "Name";
        }
    }

    /**
     * Column: {@code View/Table Timetable} / {@code View/Table TimetableView}.
     */
    public static final class Timetable {
        /**
         * New subject alias.
         */
        public static final String NEW_SUBJECT_PREFIX = "NewSubject_";

        /**
         * New teacher alias.
         */
        public static final String NEW_TEACHER_PREFIX = "NewTeacher_";

        /**
         * Org subject alias.
         */
        public static final String ORG_SUBJECT_PREFIX = "OrgSubject_";

        /**
         * Org teacher alias.
         */
        public static final String ORG_TEACHER_PREFIX = "OrgTeacher_";

        /**
         * Name of view of Timetable data (ready to be queried).
         */
        public static final String VIEW_NAME = "TimetableView";

        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "Timetable";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "Timetable.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * VIEW_NAME, TABLE_NAME and the *_PREFIX aliases are declared above. A prefix such as
             * NewSubject_ ends with an underscore and is not itself a column name.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String DATE = "Date";
            public static final String DATE_FROM = "DateFrom";
            public static final String DATE_TO = "DateTo";
            public static final String DAY_NO = "DayNo";
            public static final String HOUR_FROM = "HourFrom";
            public static final String HOUR_TO = "HourTo";
            public static final String LESSON_ID = "LessonId";
            public static final String LESSON_NO = "LessonNo";
            public static final String SUBJECT_ID = "SubjectId";
            public static final String SUBJECT_SHORT = "SubjectShort";
            public static final String SUBJECT_NAME = "SubjectName";
            public static final String TEACHER_ID = "TeacherId";
            public static final String TEACHER_FIRST_NAME = "TeacherFirstName";
            public static final String TEACHER_LAST_NAME = "TeacherLastName";
            public static final String VIRTUAL_CLASS_ID = "VirtualClassId";
            public static final String VIRTUAL_CLASS_NAME = "VirtualClassName";

            /**
             * IsSubstitutionClass and SubNo are set apart from the planned lesson columns above.
             */
            public static final String IS_SUBSTITUTION_CLASS = "IsSubstitutionClass";
            public static final String SUB_NO = "SubNo";

            /**
             * From here on, the columns come in New* and Org* sets that repeat Date, HourFrom,
             * HourTo, LessonId and LessonNo, followed by subject and teacher fields.
             */
            public static final String IS_CANCELLED = "IsCancelled";
            public static final String NEW_DATE = "NewDate";
            public static final String NEW_HOUR_FROM = "NewHourFrom";
            public static final String NEW_HOUR_TO = "NewHourTo";
            public static final String NEW_LESSON_ID = "NewLessonId";
            public static final String NEW_LESSON_NO = "NewLessonNo";

            /**
             * NewSubjectId and the following columns begin like NEW_SUBJECT_PREFIX but without its
             * underscore.
             */
            public static final String NEW_SUBJECT_ID = "NewSubjectId";
            public static final String NEW_SUBJECT_NAME = "NewSubjectName";
            public static final String NEW_SUBJECT_SHORT = "NewSubjectShort";

            public static final String NEW_TEACHER_FIRST_NAME = "NewTeacherFirstName";
            public static final String NEW_TEACHER_ID = "NewTeacherId";
            public static final String NEW_TEACHER_LAST_NAME = "NewTeacherLastName";

            /**
             * OrgDate and OrgLessonNo have the same texts as the Event columns of those names.
             */
            public static final String ORG_DATE = "OrgDate";
            public static final String ORG_HOUR_FROM = "OrgHourFrom";
            public static final String ORG_HOUR_TO = "OrgHourTo";
            public static final String ORG_LESSON_ID = "OrgLessonId";
            public static final String ORG_LESSON_NO = "OrgLessonNo";

            public static final String ORG_SUBJECT_ID = "OrgSubjectId";
            public static final String ORG_SUBJECT_NAME = "OrgSubjectName";
            public static final String ORG_SUBJECT_SHORT = "OrgSubjectShort";

            public static final String ORG_TEACHER_FIRST_NAME = "OrgTeacherFirstName";
            public static final String ORG_TEACHER_ID = "OrgTeacherId";
            public static final String ORG_TEACHER_LAST_NAME = "OrgTeacherLastName";
        }
    }

    /**
     * Column: {@code View/Table User}.
     */
    public static final class User {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "User";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "User.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * FirstName and LastName have the same texts as in Me.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String FIRST_NAME = "FirstName";
            public static final String LAST_NAME = "LastName";
        }
    }

    /**
     * Column: {@code View/Table ColumnNames.VirtualClass}.
     */
    public static final class VirtualClass {
        /**
         * Name of table.
         */
        public static final String TABLE_NAME = "VirtualClass";

        /**
         * All columns selection (all columns for {@link #TABLE_NAME} table).
         */
        public static final String ALL_COLUMNS = "VirtualClass.*";

        /**
         * Column names.
         */
        public static final class Column {
            /**
             * Name has the same text as Timetable.VirtualClassName only after the VirtualClass
             * prefix, so the two are distinct columns.
             */
            public static final String ID = "Id";
            public static final String ACCOUNT_ID = "AccountId";
            public static final String NAME = "Name";
        }
    }

    /**
     * Column id.
     */
    static final String COL_ID = "Id";

    /**
     * Column account id.
     */
    static final String COL_ACCOUNT_ID = "AccountId";

    /**
     * Column date.
     */
    static final String COL_DATE = "Date";

    /**
     * Column is visited.
     */
    static final String COL_IS_VISITED = "IsVisited";

    /**
     * Constants only; never instantiated. The package-level COL_* constants above hold the same
     * texts as the matching per-table constants (Id, AccountId, Date, IsVisited). Changing one
     * without the others makes them disagree.
     */
    private ColumnNames() {
        /*
         * Hide constructor.
         */
    }
}
