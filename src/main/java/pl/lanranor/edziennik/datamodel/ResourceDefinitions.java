/*
 * Holds one static, ordered table of ResourceDefinitionsBase.ResourceDef entries and a
 * String-keyed index over them, both built once when the class is initialized. Each entry combines
 * four strings with an array of ResourceDefinitionsBase.FieldDef, and optionally with LinkDef
 * arrays, ResourceFilters and default records. Nested FieldDef arrays under OBJECT, RECORD, MAP,
 * ARRAY and ARRAY_OF_RECORD fields describe structured values. The static block walks the table in
 * order and keys each entry by getUrl(), skipping null or empty results. Callers reach the data
 * only through getResourceMap() for lookup by URL and getRoot() for the full table, including
 * entries the map leaves out.
 */
package pl.lanranor.edziennik.datamodel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * A final class with a private constructor, so it is never instantiated or subclassed and only its
 * static members are used. Java initializes static fields and static blocks in textual order, so
 * mRoot is fully built, then mResourceMap is created, then the static block fills the map. That
 * order is what lets the block iterate mRoot without meeting a null array. Any new static member
 * that reads the map must come after the block, or it will see the map still empty.
 */
public final class ResourceDefinitions {

    /**
     * The full definition table, kept in declaration order, which getRoot() exposes unchanged.
     * Several entries share the same fourth string, for example "Grade", "GradeCategory" and
     * "Event". Those entries differ in the FieldDefaultValue they give their GradeType or
     * EventType field, such as STANDARD for Grades and POINTS for PointGrades. The first string of
     * each LinkDef in this table matches the first string of another entry, and its second string
     * matches a FieldDef's second argument in the same entry; for example "Lessons" pairs with
     * "LessonId". The two Date defaults in SystemProposal are built once, when the class is
     * initialized.
     */
    private static final ResourceDefinitionsBase.ResourceDef[] mRoot = {
            // /Grades
            new ResourceDefinitionsBase.ResourceDef(
                    "Grades", "Grade", "Grades", "Grade",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "GradeType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.GradeType.STANDARD)),
                        new ResourceDefinitionsBase.FieldDef("Grade", "Grade", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Category", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "CategoryId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Student", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "StudentId", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Lesson", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "LessonId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Subject", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "SubjectId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("GradeCard", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "GradeCardId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("AddedBy", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "AddedById", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Date", "Date", ResourceDefinitionsBase.DataType.DATE),
                        new ResourceDefinitionsBase.FieldDef("AddDate", "AddDate", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("Semester", "Semester", ResourceDefinitionsBase.DataType.INTEGER),
                        new ResourceDefinitionsBase.FieldDef("Improvement", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "OldGradeId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("IsConstituent", "IsConstituent", ResourceDefinitionsBase.DataType.BOOLEAN),
                        new ResourceDefinitionsBase.FieldDef("IsSemester", "IsSemester", ResourceDefinitionsBase.DataType.BOOLEAN),
                        new ResourceDefinitionsBase.FieldDef("IsSemesterProposition", "IsSemesterProposition", ResourceDefinitionsBase.DataType.BOOLEAN),
                        new ResourceDefinitionsBase.FieldDef("IsFinal", "IsFinal", ResourceDefinitionsBase.DataType.BOOLEAN),
                        new ResourceDefinitionsBase.FieldDef("IsFinalProposition", "IsFinalProposition", ResourceDefinitionsBase.DataType.BOOLEAN),
                        new ResourceDefinitionsBase.FieldDef(null, "IsVisited", ResourceDefinitionsBase.DataType.BOOLEAN, new ResourceDefinitionsBase.FieldDefaultValue(false))
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Lessons", "LessonId"),
                        new ResourceDefinitionsBase.LinkDef("Subjects", "SubjectId"),
                        new ResourceDefinitionsBase.LinkDef("Grades/Averages", "SubjectId"),
                        new ResourceDefinitionsBase.LinkDef("Grades/Categories", "CategoryId"),
                        new ResourceDefinitionsBase.LinkDef("Users", "AddedById")
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Grades/Averages", "SubjectId")
                    }
            ),

            // /Grades/Categories
            new ResourceDefinitionsBase.ResourceDef(
                    "Grades/Categories", "Category", "Categories", "GradeCategory",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "GradeType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.GradeType.STANDARD)),
                        new ResourceDefinitionsBase.FieldDef("Name", "Name", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Weight", "Weight", ResourceDefinitionsBase.DataType.INTEGER),
                        new ResourceDefinitionsBase.FieldDef("CountToTheAverage", "CountToTheAverage", ResourceDefinitionsBase.DataType.BOOLEAN)
                    }
            ),

            // /Grades/Comments
            new ResourceDefinitionsBase.ResourceDef(
                    "Grades/Comments", "Comment", "Comments", "GradeComment",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "GradeType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.GradeType.STANDARD)),
                        new ResourceDefinitionsBase.FieldDef("Text", "Text", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Grade", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "GradeId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("AddedBy", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "AddedById", ResourceDefinitionsBase.DataType.STRING)
                        }),
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Users", "AddedById")
                    }
            ),

            // /Grades/Averages
            new ResourceDefinitionsBase.ResourceDef(
                    "Grades/Averages", "Average", "Averages", "Average",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Semester1", "Semester1", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Semester2", "Semester2", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("FullYear", "FullYear", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Student", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "StudentId", ResourceDefinitionsBase.DataType.STRING, true)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Subject", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "SubjectId", ResourceDefinitionsBase.DataType.INTEGER, true)
                        })
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Subjects", "SubjectId")
                    },
                    new ResourceDefinitionsBase.ResourceFilters(ResourceDefinitionsBase.DynamicResourceFilter.NO_FILTER)
            ),

            // /PointGrades
            new ResourceDefinitionsBase.ResourceDef(
                    "PointGrades", "Grade", "Grades", "Grade",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "GradeType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.GradeType.POINTS)),
                        new ResourceDefinitionsBase.FieldDef("Grade", "Grade", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("GradeValue", "GradeValue", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Category", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "CategoryId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Student", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "StudentId", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Lesson", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "LessonId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Subject", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "SubjectId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("AddedBy", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "AddedById", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Date", "Date", ResourceDefinitionsBase.DataType.DATE),
                        new ResourceDefinitionsBase.FieldDef("AddDate", "AddDate", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("Semester", "Semester", ResourceDefinitionsBase.DataType.INTEGER),
                        new ResourceDefinitionsBase.FieldDef(null, "IsVisited", ResourceDefinitionsBase.DataType.BOOLEAN, new ResourceDefinitionsBase.FieldDefaultValue(false))
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Lessons", "LessonId"),
                        new ResourceDefinitionsBase.LinkDef("Subjects", "SubjectId"),
                        new ResourceDefinitionsBase.LinkDef("PointGrades/Categories", "CategoryId"),
                        new ResourceDefinitionsBase.LinkDef("Users", "AddedById")
                    }
            ),

            // /PointGrades/Categories
            new ResourceDefinitionsBase.ResourceDef(
                    "PointGrades/Categories", "Category", "Categories", "GradeCategory",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "GradeType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.GradeType.POINTS)),
                        new ResourceDefinitionsBase.FieldDef("Name", "Name", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Short", "Short", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("ValueFrom", "ValueFrom", ResourceDefinitionsBase.DataType.INTEGER),
                        new ResourceDefinitionsBase.FieldDef("ValueTo", "ValueTo", ResourceDefinitionsBase.DataType.INTEGER),
                        new ResourceDefinitionsBase.FieldDef("TypeOfCount", "TypeOfCount", ResourceDefinitionsBase.DataType.INTEGER),
                        new ResourceDefinitionsBase.FieldDef("DontCountToPot", "DontCountToPot", ResourceDefinitionsBase.DataType.INTEGER)
                    }
            ),

            // /PointGrades/Comments
            new ResourceDefinitionsBase.ResourceDef(
                    "PointGrades/Comments", "Comment", "Comments", "GradeComment",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "GradeType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.GradeType.POINTS)),
                        new ResourceDefinitionsBase.FieldDef("Text", "Text", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Grade", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "GradeId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("AddedBy", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "AddedById", ResourceDefinitionsBase.DataType.STRING)
                        }),
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Users", "AddedById")
                    }
            ),

            // /TextGrades
            new ResourceDefinitionsBase.ResourceDef(
                    "TextGrades", "Grade", "Grades", "Grade",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "GradeType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.GradeType.TEXT)),
                        new ResourceDefinitionsBase.FieldDef("Grade", "Grade", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Category", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "CategoryId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Student", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "StudentId", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Lesson", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "LessonId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Subject", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "SubjectId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("AddedBy", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "AddedById", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Date", "Date", ResourceDefinitionsBase.DataType.DATE),
                        new ResourceDefinitionsBase.FieldDef("AddDate", "AddDate", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("Semester", "Semester", ResourceDefinitionsBase.DataType.INTEGER),
                        new ResourceDefinitionsBase.FieldDef("ShowInGradesView", "ShowInGradesView", ResourceDefinitionsBase.DataType.BOOLEAN),
                        new ResourceDefinitionsBase.FieldDef(null, "IsVisited", ResourceDefinitionsBase.DataType.BOOLEAN, new ResourceDefinitionsBase.FieldDefaultValue(false))
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Lessons", "LessonId"),
                        new ResourceDefinitionsBase.LinkDef("Subjects", "SubjectId"),
                        new ResourceDefinitionsBase.LinkDef("TextGrades/Categories", "CategoryId"),
                        new ResourceDefinitionsBase.LinkDef("Users", "AddedById")
                    }
            ),

            // /TextGrades/Categories
            new ResourceDefinitionsBase.ResourceDef(
                    "TextGrades/Categories", "Category", "Categories", "GradeCategory",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "GradeType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.GradeType.TEXT)),
                        new ResourceDefinitionsBase.FieldDef("Name", "Name", ResourceDefinitionsBase.DataType.STRING)
                    }
            ),

            // /DescriptiveGrades
            new ResourceDefinitionsBase.ResourceDef(
                    "DescriptiveGrades", "Grade", "Grades", "Grade",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "GradeType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.GradeType.DESCRIPTIVE)),
                        new ResourceDefinitionsBase.FieldDef("Grade", "Grade", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("RealGradeValue", "GradeValue", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Map", "GradeMapValue", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Phrase", "GradeName", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Skill", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "CategoryId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Student", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "StudentId", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Lesson", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "LessonId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Subject", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "SubjectId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("GradeCard", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "GradeCardId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("AddedBy", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "AddedById", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Date", "Date", ResourceDefinitionsBase.DataType.DATE),
                        new ResourceDefinitionsBase.FieldDef("AddDate", "AddDate", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("Semester", "Semester", ResourceDefinitionsBase.DataType.INTEGER),
                        new ResourceDefinitionsBase.FieldDef(null, "IsVisited", ResourceDefinitionsBase.DataType.BOOLEAN, new ResourceDefinitionsBase.FieldDefaultValue(false))
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Lessons", "LessonId"),
                        new ResourceDefinitionsBase.LinkDef("Subjects", "SubjectId"),
                        new ResourceDefinitionsBase.LinkDef("DescriptiveGrades/Skills", "CategoryId"),
                        new ResourceDefinitionsBase.LinkDef("Users", "AddedById")
                    }
            ),

            // /DescriptiveGrades/Skills
            new ResourceDefinitionsBase.ResourceDef(
                    "DescriptiveGrades/Skills", "Skill", "Skills", "GradeCategory",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "GradeType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.GradeType.DESCRIPTIVE)),
                        new ResourceDefinitionsBase.FieldDef("Name", "Name", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Weight", "Weight", ResourceDefinitionsBase.DataType.INTEGER),
                        new ResourceDefinitionsBase.FieldDef("CountToTheAverage", "CountToTheAverage", ResourceDefinitionsBase.DataType.BOOLEAN)
                    }
            ),

            // /DescriptiveGrades/Text
            new ResourceDefinitionsBase.ResourceDef(
                    "DescriptiveGrades/Text", "Grade", "Grades", "Grade",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "GradeType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.GradeType.DESCRIPTIVE_TEXT)),
                        new ResourceDefinitionsBase.FieldDef("Grade", "Grade", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Student", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "StudentId", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef(null, "SubjectId", ResourceDefinitionsBase.DataType.INTEGER, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Subject.DESC_GRADES_SUBJECT_ID)),
                        new ResourceDefinitionsBase.FieldDef("SubjectCompetence", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "SubjectCompetenceId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("AddedBy", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "AddedById", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef("GradeGroupId", "CategoryId", ResourceDefinitionsBase.DataType.INTEGER),
                        new ResourceDefinitionsBase.FieldDef("PublishDate", "Date", ResourceDefinitionsBase.DataType.DATE),
                        new ResourceDefinitionsBase.FieldDef("Semester", "Semester", ResourceDefinitionsBase.DataType.INTEGER),
                        new ResourceDefinitionsBase.FieldDef("IsFinal", "IsFinal", ResourceDefinitionsBase.DataType.BOOLEAN),
                        new ResourceDefinitionsBase.FieldDef("IsPublish", "IsPublish", ResourceDefinitionsBase.DataType.BOOLEAN),
                        new ResourceDefinitionsBase.FieldDef(null, "IsVisited", ResourceDefinitionsBase.DataType.BOOLEAN, new ResourceDefinitionsBase.FieldDefaultValue(false))
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("DescriptiveGrades/Text/Categories", "CategoryId"),
                        new ResourceDefinitionsBase.LinkDef("DescriptiveGrades/SubjectCompetences", "SubjectCompetenceId"),
                        new ResourceDefinitionsBase.LinkDef("Users", "AddedById")
                    }
            ),

            // /BehaviourGrades
            new ResourceDefinitionsBase.ResourceDef(
                    "BehaviourGrades", "Grade", "Grades", "Grade",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "GradeType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.GradeType.BEHAVIOUR)),
                        new ResourceDefinitionsBase.FieldDef("GradeType", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "CategoryId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Student", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "StudentId", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Teacher", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "TeacherId", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef(null, "SubjectId", ResourceDefinitionsBase.DataType.INTEGER, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Subject.BEHAVIOUR_SUBJECT_ID)),
                        new ResourceDefinitionsBase.FieldDef("AddDate", "AddDate", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("AddDate", "Date", ResourceDefinitionsBase.DataType.DATE),
                        new ResourceDefinitionsBase.FieldDef("Semester", "Semester", ResourceDefinitionsBase.DataType.INTEGER),
                        new ResourceDefinitionsBase.FieldDef("IsProposal", "IsProposal", ResourceDefinitionsBase.DataType.INTEGER),
                        new ResourceDefinitionsBase.FieldDef(null, "IsVisited", ResourceDefinitionsBase.DataType.BOOLEAN, new ResourceDefinitionsBase.FieldDefaultValue(false))
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Users", "TeacherId"),
                        new ResourceDefinitionsBase.LinkDef("BehaviourGrades/Types", "CategoryId")
                    }
            ),

            // /BehaviourGrades/SystemProposal
            new ResourceDefinitionsBase.ResourceDef(
                    "BehaviourGrades/SystemProposal", "SystemProposal", null, "Grade",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Semester1Type", null, ResourceDefinitionsBase.DataType.RECORD, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef(null, "Id", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.BEHAVIOUR_GRADE_ID_SEM_1_PROPOSAL)),
                                new ResourceDefinitionsBase.FieldDef(null, "GradeType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.GradeType.BEHAVIOUR)),
                                new ResourceDefinitionsBase.FieldDef(null, "SubjectId", ResourceDefinitionsBase.DataType.INTEGER, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Subject.BEHAVIOUR_SUBJECT_ID)),
                                new ResourceDefinitionsBase.FieldDef(null, "Date", ResourceDefinitionsBase.DataType.DATE, new ResourceDefinitionsBase.FieldDefaultValue(new Date())),
                                new ResourceDefinitionsBase.FieldDef(null, "Semester", ResourceDefinitionsBase.DataType.INTEGER, new ResourceDefinitionsBase.FieldDefaultValue(1)),
                                new ResourceDefinitionsBase.FieldDef(null, "IsProposal", ResourceDefinitionsBase.DataType.INTEGER, new ResourceDefinitionsBase.FieldDefaultValue(1)),
                                new ResourceDefinitionsBase.FieldDef(null, "IsVisited", ResourceDefinitionsBase.DataType.BOOLEAN, new ResourceDefinitionsBase.FieldDefaultValue(false)),
                                new ResourceDefinitionsBase.FieldDef("Id", "CategoryId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Semester2Type", null, ResourceDefinitionsBase.DataType.RECORD, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef(null, "Id", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.BEHAVIOUR_GRADE_ID_SEM_2_PROPOSAL)),
                                new ResourceDefinitionsBase.FieldDef(null, "GradeType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.GradeType.BEHAVIOUR)),
                                new ResourceDefinitionsBase.FieldDef(null, "SubjectId", ResourceDefinitionsBase.DataType.INTEGER, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Subject.BEHAVIOUR_SUBJECT_ID)),
                                new ResourceDefinitionsBase.FieldDef(null, "Date", ResourceDefinitionsBase.DataType.DATE, new ResourceDefinitionsBase.FieldDefaultValue(new Date())),
                                new ResourceDefinitionsBase.FieldDef(null, "Semester", ResourceDefinitionsBase.DataType.INTEGER, new ResourceDefinitionsBase.FieldDefaultValue(2)),
                                new ResourceDefinitionsBase.FieldDef(null, "IsProposal", ResourceDefinitionsBase.DataType.INTEGER, new ResourceDefinitionsBase.FieldDefaultValue(1)),
                                new ResourceDefinitionsBase.FieldDef(null, "IsVisited", ResourceDefinitionsBase.DataType.BOOLEAN, new ResourceDefinitionsBase.FieldDefaultValue(false)),
                                new ResourceDefinitionsBase.FieldDef("Id", "CategoryId", ResourceDefinitionsBase.DataType.INTEGER)
                        })
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("BehaviourGrades/Types", "CategoryId")
                    }
            ),

            // /BehaviourGrades/Types
            new ResourceDefinitionsBase.ResourceDef(
                    "BehaviourGrades/Types", "Type", "Types", "GradeCategory",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "GradeType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.GradeType.BEHAVIOUR)),
                        new ResourceDefinitionsBase.FieldDef("Name", "Name", ResourceDefinitionsBase.DataType.STRING)
                    }
            ),

            // /BehaviourGrades/Points
            new ResourceDefinitionsBase.ResourceDef(
                    "BehaviourGrades/Points", "Grade", "Grades", "Grade",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "GradeType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.GradeType.BEHAVIOUR_POINTS)),
                        new ResourceDefinitionsBase.FieldDef("Value", "Grade", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("ShortName", "GradeName", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Category", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "CategoryId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Student", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "StudentId", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef(null, "SubjectId", ResourceDefinitionsBase.DataType.INTEGER, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Subject.BEHAVIOUR_POINTS_SUBJECT_ID)),
                        new ResourceDefinitionsBase.FieldDef("AddedBy", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "AddedById", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Date", "Date", ResourceDefinitionsBase.DataType.DATE),
                        new ResourceDefinitionsBase.FieldDef(null, "IsVisited", ResourceDefinitionsBase.DataType.BOOLEAN, new ResourceDefinitionsBase.FieldDefaultValue(false))
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("BehaviourGrades/Points/Categories", "CategoryId"),
                        new ResourceDefinitionsBase.LinkDef("Users", "AddedById")
                    }
            ),

            // /BehaviourGrades/Points/Categories
            new ResourceDefinitionsBase.ResourceDef(
                    "BehaviourGrades/Points/Categories", "Category", "Categories", "GradeCategory",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "GradeType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.GradeType.BEHAVIOUR_POINTS)),
                        new ResourceDefinitionsBase.FieldDef("Name", "Name", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Short", "Short", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("ValueFrom", "ValueFrom", ResourceDefinitionsBase.DataType.INTEGER),
                        new ResourceDefinitionsBase.FieldDef("ValueTo", "ValueTo", ResourceDefinitionsBase.DataType.INTEGER)
                    }
            ),

            // /BehaviourGrades/Points/Comments
            new ResourceDefinitionsBase.ResourceDef(
                    "BehaviourGrades/Points/Comments", "Comment", "Comments", "GradeComment",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "GradeType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.GradeType.BEHAVIOUR_POINTS)),
                        new ResourceDefinitionsBase.FieldDef("Text", "Text", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Grade", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "GradeId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("AddedBy", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "AddedById", ResourceDefinitionsBase.DataType.STRING)
                        }),
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Users", "AddedById")
                    }
            ),

            // /Attendances
            new ResourceDefinitionsBase.ResourceDef(
                    "Attendances", "Attendance", "Attendances", "Attendance",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.STRING, true),
                        new ResourceDefinitionsBase.FieldDef("Lesson", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "LessonId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Student", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "StudentId", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Type", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "TypeId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Date", "Date", ResourceDefinitionsBase.DataType.DATE),
                        new ResourceDefinitionsBase.FieldDef("LessonNo", "LessonNo", ResourceDefinitionsBase.DataType.INTEGER),
                        new ResourceDefinitionsBase.FieldDef("AddDate", "AddDate", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("AddedBy", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "AddedById", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Trip", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "TripId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Semester", "Semester", ResourceDefinitionsBase.DataType.INTEGER),
                        new ResourceDefinitionsBase.FieldDef("Comment", "Comment", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef(null, "IsVisited", ResourceDefinitionsBase.DataType.BOOLEAN, new ResourceDefinitionsBase.FieldDefaultValue(false))
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Lessons", "LessonId"),
                        new ResourceDefinitionsBase.LinkDef("Users", "AddedById"),
                        new ResourceDefinitionsBase.LinkDef("Attendances/Types", "TypeId")
                    },
                    new ResourceDefinitionsBase.ResourceFilters(new BasicNameValuePair[] {
                        new BasicNameValuePair("showPresences", "false")
                    })
            ),

            // /Attendances/Types
            new ResourceDefinitionsBase.ResourceDef(
                    "Attendances/Types", "Type", "Types", "AttendanceType",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef("Name", "Name", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Short", "Short", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Standard", "IsStandard", ResourceDefinitionsBase.DataType.BOOLEAN),
                        new ResourceDefinitionsBase.FieldDef("StandardType", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "StandardTypeId", ResourceDefinitionsBase.DataType.INTEGER)
                        })
                    }
            ),

            // /HomeWorks
            new ResourceDefinitionsBase.ResourceDef(
                    "HomeWorks", "HomeWork", "HomeWorks", "Event",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "EventType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Event.EventType.HOMEWORK)),
                        new ResourceDefinitionsBase.FieldDef("Content", "Content", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Category", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "CategoryId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Date", "DateFrom", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("LessonNo", "LessonFrom", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("TimeFrom", "TimeFrom", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("TimeTo", "TimeTo", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("Class", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "ClassId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("CreatedBy", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "TeacherId", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef(null, "IsVisited", ResourceDefinitionsBase.DataType.BOOLEAN, new ResourceDefinitionsBase.FieldDefaultValue(false))
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("HomeWorks/Categories", "CategoryId"),
                        new ResourceDefinitionsBase.LinkDef("Users", "TeacherId")
                    }
            ),

            // /HomeWorks/Categories
            new ResourceDefinitionsBase.ResourceDef(
                    "HomeWorks/Categories", "Category", "Categories", "EventCategory",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "EventType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Event.EventType.HOMEWORK)),
                        new ResourceDefinitionsBase.FieldDef("Name", "Name", ResourceDefinitionsBase.DataType.STRING)
                    }
            ),

            // /ParentTeacherConferences
            new ResourceDefinitionsBase.ResourceDef(
                    "ParentTeacherConferences", "ParentTeacherConference", "ParentTeacherConferences", "Event",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "EventType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Event.EventType.PARENT_TEACHER_CONFERENCE)),
                        new ResourceDefinitionsBase.FieldDef("Name", "Name", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Topic", "Content", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Date", "DateFrom", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("Time", "TimeFrom", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("AddDate", "AddDate", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("Class", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "ClassId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Teacher", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "TeacherId", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Room", "Room", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef(null, "IsVisited", ResourceDefinitionsBase.DataType.BOOLEAN, new ResourceDefinitionsBase.FieldDefaultValue(false))
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Users", "TeacherId")
                    }
            ),

            // /Calendars
            new ResourceDefinitionsBase.ResourceDef(
                    "Calendars", "Calendar", "Calendars", null,
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER)
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Calendars", "Id")
                    },
                    new ResourceDefinitionsBase.ResourceFilters(ResourceDefinitionsBase.DynamicResourceFilter.NEXT_MONTH)
            ),

            // /Calendars
            new ResourceDefinitionsBase.ResourceDef(
                    "Calendars", "Calendar", "Calendars", null,
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("TeacherFreeDays", null, ResourceDefinitionsBase.DataType.ARRAY_OF_RECORD, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "TeacherFreeDayId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("SchoolFreeDays", null, ResourceDefinitionsBase.DataType.ARRAY_OF_RECORD, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "SchoolFreeDayId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("ClassFreeDays", null, ResourceDefinitionsBase.DataType.ARRAY_OF_RECORD, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "ClassFreeDayId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Substitutions", null, ResourceDefinitionsBase.DataType.ARRAY_OF_RECORD, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "SubstitutionId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Calendars/TeacherFreeDays", "TeacherFreeDayId"),
                        new ResourceDefinitionsBase.LinkDef("Calendars/SchoolFreeDays", "SchoolFreeDayId"),
                        new ResourceDefinitionsBase.LinkDef("Calendars/ClassFreeDays", "ClassFreeDayId"),
                        new ResourceDefinitionsBase.LinkDef("Calendars/Substitutions", "SubstitutionId")
                    }
            ),

            // /Calendars/ClassFreeDays
            new ResourceDefinitionsBase.ResourceDef(
                    "Calendars/ClassFreeDays", "ClassFreeDay", "ClassFreeDays", "Event",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "EventType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Event.EventType.CLASS_FREE_DAYS)),
                        new ResourceDefinitionsBase.FieldDef("Name", "Name", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Type", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "CategoryId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("DateFrom", "DateFrom", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("DateTo", "DateTo", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("LessonFrom", "LessonFrom", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("LessonTo", "LessonTo", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("AddDate", "AddDate", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("Class", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "ClassId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("VirtualClass", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "VirtualClassId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef(null, "IsVisited", ResourceDefinitionsBase.DataType.BOOLEAN, new ResourceDefinitionsBase.FieldDefaultValue(false))
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Calendars/ClassFreeDays/Types", "CategoryId")
                    },
                    new ResourceDefinitionsBase.ResourceFilters(ResourceDefinitionsBase.DynamicResourceFilter.NO_FILTER, ResourceDefinitionsBase.DynamicResourceFilter.IDS_LIST),
                    new ResourceDefinitionsBase.ResourceFilters(ResourceDefinitionsBase.DynamicResourceFilter.IDS_LIST)
            ),

            // /Calendars/ClassFreeDays/Types
            new ResourceDefinitionsBase.ResourceDef(
                    "Calendars/ClassFreeDays/Types", "Type", "Types", "EventCategory",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "EventType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Event.EventType.CLASS_FREE_DAYS)),
                        new ResourceDefinitionsBase.FieldDef("Name", "Name", ResourceDefinitionsBase.DataType.STRING)
                    }
            ),

            // /Calendars/SchoolFreeDays
            new ResourceDefinitionsBase.ResourceDef(
                    "Calendars/SchoolFreeDays", "SchoolFreeDay", "SchoolFreeDays", "Event",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "EventType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Event.EventType.SCHOOL_FREE_DAYS)),
                        new ResourceDefinitionsBase.FieldDef("Name", "Name", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("DateFrom", "DateFrom", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("DateTo", "DateTo", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("AddDate", "AddDate", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef(null, "IsVisited", ResourceDefinitionsBase.DataType.BOOLEAN, new ResourceDefinitionsBase.FieldDefaultValue(false))
                    },
                    null,
                    new ResourceDefinitionsBase.ResourceFilters(ResourceDefinitionsBase.DynamicResourceFilter.NO_FILTER, ResourceDefinitionsBase.DynamicResourceFilter.IDS_LIST),
                    new ResourceDefinitionsBase.ResourceFilters(ResourceDefinitionsBase.DynamicResourceFilter.IDS_LIST)
            ),

            // /Calendars/TeacherFreeDays
            new ResourceDefinitionsBase.ResourceDef(
                    "Calendars/TeacherFreeDays", "TeacherFreeDay", "TeacherFreeDays", "Event",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "EventType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Event.EventType.TEACHER_FREE_DAYS)),
                        new ResourceDefinitionsBase.FieldDef("Name", "Name", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("DateFrom", "DateFrom", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("DateTo", "DateTo", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("LessonFrom", "LessonFrom", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("LessonTo", "LessonTo", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("AddDate", "AddDate", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("Teacher", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "TeacherId", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef(null, "IsVisited", ResourceDefinitionsBase.DataType.BOOLEAN, new ResourceDefinitionsBase.FieldDefaultValue(false))
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Users", "TeacherId")
                    },
                    new ResourceDefinitionsBase.ResourceFilters(ResourceDefinitionsBase.DynamicResourceFilter.NO_FILTER, ResourceDefinitionsBase.DynamicResourceFilter.IDS_LIST),
                    new ResourceDefinitionsBase.ResourceFilters(ResourceDefinitionsBase.DynamicResourceFilter.IDS_LIST)
            ),

            // /Calendars/Substitutions
            new ResourceDefinitionsBase.ResourceDef(
                    "Calendars/Substitutions", "Substitution", "Substitutions", "Event",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "EventType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Event.EventType.SUBSTITUTION)),
                        new ResourceDefinitionsBase.FieldDef("Date", "DateFrom", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("LessonNo", "LessonFrom", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Teacher", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "TeacherId", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Subject", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "SubjectId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("OrgDate", "OrgDate", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("OrgLessonNo", "OrgLessonNo", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("OrgTeacher", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "OrgTeacherId", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef("OrgSubject", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "OrgSubjectId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("IsCancelled", "IsCancelled", ResourceDefinitionsBase.DataType.BOOLEAN),
                        new ResourceDefinitionsBase.FieldDef("IsShifted", "IsShifted", ResourceDefinitionsBase.DataType.BOOLEAN),
                        new ResourceDefinitionsBase.FieldDef(null, "IsVisited", ResourceDefinitionsBase.DataType.BOOLEAN, new ResourceDefinitionsBase.FieldDefaultValue(false))
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Users", "TeacherId"),
                        new ResourceDefinitionsBase.LinkDef("Subjects", "SubjectId"),
                        new ResourceDefinitionsBase.LinkDef("Users", "OrgTeacherId"),
                        new ResourceDefinitionsBase.LinkDef("Subjects", "OrgSubjectId")
                    },
                    new ResourceDefinitionsBase.ResourceFilters(ResourceDefinitionsBase.DynamicResourceFilter.NO_FILTER, ResourceDefinitionsBase.DynamicResourceFilter.IDS_LIST),
                    new ResourceDefinitionsBase.ResourceFilters(ResourceDefinitionsBase.DynamicResourceFilter.IDS_LIST)
            ),

            // /LuckyNumbers
            new ResourceDefinitionsBase.ResourceDef(
                    "LuckyNumbers", "LuckyNumber", "LuckyNumbers", "LuckyNumber",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("LuckyNumberDay", "Date", ResourceDefinitionsBase.DataType.DATE_TIME, true),
                        new ResourceDefinitionsBase.FieldDef("LuckyNumber", "LuckyNumber", ResourceDefinitionsBase.DataType.INTEGER)
                    },
                    null,
                    new ResourceDefinitionsBase.ResourceFilters(ResourceDefinitionsBase.DynamicResourceFilter.NO_FILTER_EVERYDAY)
            ),

            // /SchoolNotices
            new ResourceDefinitionsBase.ResourceDef(
                    "SchoolNotices", "SchoolNotice", "SchoolNotices", "SchoolNotice",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef("StartDate", "StartDate", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("EndDate", "EndDate", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef("Subject", "Subject", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Content", "Content", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("AddedBy", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "AddedById", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef(null, "IsVisited", ResourceDefinitionsBase.DataType.BOOLEAN, new ResourceDefinitionsBase.FieldDefaultValue(false))
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Users", "AddedById")
                    }
            ),

            // /Timetables
            new ResourceDefinitionsBase.ResourceDef(
                    "Timetables", "Timetable", "", "Timetable",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef(null, "Date", ResourceDefinitionsBase.DataType.MAP, ResourceDefinitionsBase.DataType.DATE_TIME, true, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef(null, "LessonNo", ResourceDefinitionsBase.DataType.ARRAY, new ResourceDefinitionsBase.FieldDef[] {
                                        new ResourceDefinitionsBase.FieldDef(null, "SubNo", ResourceDefinitionsBase.DataType.ARRAY_OF_RECORD, new ResourceDefinitionsBase.FieldDef[] {
                                                new ResourceDefinitionsBase.FieldDef("TimetableEntry", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true)
                                                }),
                                                new ResourceDefinitionsBase.FieldDef("DateFrom", "DateFrom", ResourceDefinitionsBase.DataType.DATE_TIME),
                                                new ResourceDefinitionsBase.FieldDef("DateTo", "DateTo", ResourceDefinitionsBase.DataType.DATE_TIME),
                                                new ResourceDefinitionsBase.FieldDef("DayNo", "DayNo", ResourceDefinitionsBase.DataType.INTEGER),
                                                new ResourceDefinitionsBase.FieldDef("HourFrom", "HourFrom", ResourceDefinitionsBase.DataType.DATE_TIME),
                                                new ResourceDefinitionsBase.FieldDef("HourTo", "HourTo", ResourceDefinitionsBase.DataType.DATE_TIME),
                                                new ResourceDefinitionsBase.FieldDef("Lesson", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                                        new ResourceDefinitionsBase.FieldDef("Id", "LessonId", ResourceDefinitionsBase.DataType.INTEGER)
                                                }),
                                                new ResourceDefinitionsBase.FieldDef("Subject", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                                        new ResourceDefinitionsBase.FieldDef("Id", "SubjectId", ResourceDefinitionsBase.DataType.INTEGER),
                                                        new ResourceDefinitionsBase.FieldDef("Name", "SubjectName", ResourceDefinitionsBase.DataType.STRING),
                                                        new ResourceDefinitionsBase.FieldDef("Short", "SubjectShort", ResourceDefinitionsBase.DataType.STRING)
                                                }),
                                                new ResourceDefinitionsBase.FieldDef("Teacher", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                                        new ResourceDefinitionsBase.FieldDef("Id", "TeacherId", ResourceDefinitionsBase.DataType.STRING),
                                                        new ResourceDefinitionsBase.FieldDef("FirstName", "TeacherFirstName", ResourceDefinitionsBase.DataType.STRING),
                                                        new ResourceDefinitionsBase.FieldDef("LastName", "TeacherLastName", ResourceDefinitionsBase.DataType.STRING)
                                                }),
                                                new ResourceDefinitionsBase.FieldDef("IsSubstitutionClass", "IsSubstitutionClass", ResourceDefinitionsBase.DataType.BOOLEAN, false),
                                                new ResourceDefinitionsBase.FieldDef("IsCanceled", "IsCancelled", ResourceDefinitionsBase.DataType.BOOLEAN, false),
                                                new ResourceDefinitionsBase.FieldDef("VirtualClass", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                                        new ResourceDefinitionsBase.FieldDef("Id", "VirtualClassId", ResourceDefinitionsBase.DataType.INTEGER),
                                                }),
                                                new ResourceDefinitionsBase.FieldDef("VirtualClassName", "VirtualClassName", ResourceDefinitionsBase.DataType.STRING),
                                                new ResourceDefinitionsBase.FieldDef("NewDate", "NewDate", ResourceDefinitionsBase.DataType.DATE_TIME),
                                                new ResourceDefinitionsBase.FieldDef("NewLessonNo", "NewLessonNo", ResourceDefinitionsBase.DataType.INTEGER),
                                                new ResourceDefinitionsBase.FieldDef("NewHourFrom", "NewHourFrom", ResourceDefinitionsBase.DataType.DATE_TIME),
                                                new ResourceDefinitionsBase.FieldDef("NewHourTo", "NewHourTo", ResourceDefinitionsBase.DataType.DATE_TIME),
                                                new ResourceDefinitionsBase.FieldDef("NewLesson", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                                        new ResourceDefinitionsBase.FieldDef("Id", "NewLessonId", ResourceDefinitionsBase.DataType.INTEGER)
                                                }),
                                                new ResourceDefinitionsBase.FieldDef("NewSubject", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                                        new ResourceDefinitionsBase.FieldDef("Id", "NewSubjectId", ResourceDefinitionsBase.DataType.INTEGER)
                                                }),
                                                new ResourceDefinitionsBase.FieldDef("NewTeacher", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                                        new ResourceDefinitionsBase.FieldDef("Id", "NewTeacherId", ResourceDefinitionsBase.DataType.STRING)
                                                }),
                                                new ResourceDefinitionsBase.FieldDef("OrgDate", "OrgDate", ResourceDefinitionsBase.DataType.DATE_TIME),
                                                new ResourceDefinitionsBase.FieldDef("OrgLessonNo", "OrgLessonNo", ResourceDefinitionsBase.DataType.INTEGER),
                                                new ResourceDefinitionsBase.FieldDef("OrgHourFrom", "OrgHourFrom", ResourceDefinitionsBase.DataType.DATE_TIME),
                                                new ResourceDefinitionsBase.FieldDef("OrgHourTo", "OrgHourTo", ResourceDefinitionsBase.DataType.DATE_TIME),
                                                new ResourceDefinitionsBase.FieldDef("OrgLesson", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                                        new ResourceDefinitionsBase.FieldDef("Id", "OrgLessonId", ResourceDefinitionsBase.DataType.INTEGER)
                                                }),
                                                new ResourceDefinitionsBase.FieldDef("OrgSubject", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                                        new ResourceDefinitionsBase.FieldDef("Id", "OrgSubjectId", ResourceDefinitionsBase.DataType.INTEGER)
                                                }),
                                                new ResourceDefinitionsBase.FieldDef("OrgTeacher", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                                        new ResourceDefinitionsBase.FieldDef("Id", "OrgTeacherId", ResourceDefinitionsBase.DataType.STRING)
                                                }),
                                        })
                                })
                        })
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Lessons", "LessonId"),
                        new ResourceDefinitionsBase.LinkDef("Users", "TeacherId"),
                        new ResourceDefinitionsBase.LinkDef("Subjects", "SubjectId"),
                        new ResourceDefinitionsBase.LinkDef("Lessons", "NewLessonId"),
                        new ResourceDefinitionsBase.LinkDef("Users", "NewTeacherId"),
                        new ResourceDefinitionsBase.LinkDef("Subjects", "NewSubjectId"),
                        new ResourceDefinitionsBase.LinkDef("Lessons", "OrgLessonId"),
                        new ResourceDefinitionsBase.LinkDef("Users", "OrgTeacherId"),
                        new ResourceDefinitionsBase.LinkDef("Subjects", "OrgSubjectId")
                    },
                    new ResourceDefinitionsBase.ResourceFilters(ResourceDefinitionsBase.DynamicResourceFilter.WEEK_AFTER_NEXT, ResourceDefinitionsBase.DynamicResourceFilter.NEXT_WEEK, ResourceDefinitionsBase.DynamicResourceFilter.CURRENT_WEEK),
                    new ResourceDefinitionsBase.ResourceFilters(ResourceDefinitionsBase.DynamicResourceFilter.NEXT_WEEK, ResourceDefinitionsBase.DynamicResourceFilter.CURRENT_WEEK, ResourceDefinitionsBase.DynamicResourceFilter.IDS_LIST)
            ),

            // /Lessons
            new ResourceDefinitionsBase.ResourceDef(
                    "Lessons", "Lesson", "Lessons", "Lesson",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef("Teacher", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "TeacherId", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Subject", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "SubjectId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Class", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "ClassId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("Users", "TeacherId"),
                        new ResourceDefinitionsBase.LinkDef("Subjects", "SubjectId")
                    }
            ),

            // /Subjects
            new ResourceDefinitionsBase.ResourceDef(
                    "Subjects", "Subject", "Subjects", "Subject",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef("Name", "Name", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Short", "Short", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("No", "No", ResourceDefinitionsBase.DataType.INTEGER),
                        new ResourceDefinitionsBase.FieldDef("DescriptiveGradeCategory", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "DescGradeCategoryId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                        new ResourceDefinitionsBase.FieldDef("IsExtracurricular", "IsExtracurricular", ResourceDefinitionsBase.DataType.BOOLEAN),
                        new ResourceDefinitionsBase.FieldDef("IsBlockLesson", "IsBlockLesson", ResourceDefinitionsBase.DataType.BOOLEAN)
                    },
                    new ResourceDefinitionsBase.LinkDef[] {
                        new ResourceDefinitionsBase.LinkDef("DescriptiveGrades/Text/Categories", "DescGradeCategoryId")
                    },
                    new ResourceDefinitionsBase.ResourceFilters(ResourceDefinitionsBase.DynamicResourceFilter.NO_FILTER),
                    new ResourceDefinitionsBase.ResourceFilters(ResourceDefinitionsBase.DynamicResourceFilter.IDS_LIST),
                    new ResourceDefinitionsBase.ResourceDefaultRecord[] {
                        new ResourceDefinitionsBase.ResourceDefaultRecord(-900, "Zachowanie", "zach", 900, null, false, false),
                        new ResourceDefinitionsBase.ResourceDefaultRecord(-850, "Zachowanie - oceny punktowe", "zach pkt", 850, null, false, false),
                        new ResourceDefinitionsBase.ResourceDefaultRecord(-800, "Oceny opisowe", "oo", 800, null, false, false)
                    }
            ),

            // /DescriptiveGrades/Text/Categories
            new ResourceDefinitionsBase.ResourceDef(
                    "DescriptiveGrades/Text/Categories", "Category", "Categories", "GradeCategory",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "GradeType", ResourceDefinitionsBase.DataType.INTEGER, true, new ResourceDefinitionsBase.FieldDefaultValue(ColumnNames.Grade.GradeType.DESCRIPTIVE_TEXT)),
                        new ResourceDefinitionsBase.FieldDef("Name", "Name", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("YearGrade", "YearGrade", ResourceDefinitionsBase.DataType.BOOLEAN)
                    }
            ),

            // /DescriptiveGrades/SubjectCompetences
            new ResourceDefinitionsBase.ResourceDef(
                    "DescriptiveGrades/SubjectCompetences", "SubjectCompetence", "SubjectCompetences", "SubjectCompetence",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef("Name", "Name", ResourceDefinitionsBase.DataType.STRING)
                    }
            ),

            // /Me
            new ResourceDefinitionsBase.ResourceDef(
                    "Me", "Me", null, "Me",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Account", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.STRING, true),
                                new ResourceDefinitionsBase.FieldDef("UserId", "StudentId", ResourceDefinitionsBase.DataType.STRING, true),
                                new ResourceDefinitionsBase.FieldDef("Login", "Login", ResourceDefinitionsBase.DataType.STRING),
                                new ResourceDefinitionsBase.FieldDef("GroupId", "GroupId", ResourceDefinitionsBase.DataType.INTEGER),
                                new ResourceDefinitionsBase.FieldDef("FirstName", "FirstName", ResourceDefinitionsBase.DataType.STRING),
                                new ResourceDefinitionsBase.FieldDef("LastName", "LastName", ResourceDefinitionsBase.DataType.STRING),
                                new ResourceDefinitionsBase.FieldDef("Email", "EMail", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef("User", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("FirstName", "StudentFirstName", ResourceDefinitionsBase.DataType.STRING),
                                new ResourceDefinitionsBase.FieldDef("LastName", "StudentLastName", ResourceDefinitionsBase.DataType.STRING)
                        }),
                        new ResourceDefinitionsBase.FieldDef("Class", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("Id", "ClassId", ResourceDefinitionsBase.DataType.INTEGER)
                        }),
                    }
            ),

            // /Users
            new ResourceDefinitionsBase.ResourceDef(
                    "Users", "User", "Users", "User",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.STRING, true),
                        new ResourceDefinitionsBase.FieldDef("FirstName", "FirstName", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("LastName", "LastName", ResourceDefinitionsBase.DataType.STRING)
                    }
            ),

            // /Schools
            new ResourceDefinitionsBase.ResourceDef(
                    "Schools", "School", "Schools", "School",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("Id", "Id", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef("Name", "Name", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Town", "Town", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef("Service", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("IsSynergy", "IsSynergy", ResourceDefinitionsBase.DataType.BOOLEAN),
                                new ResourceDefinitionsBase.FieldDef("Url", "PortalUrl", ResourceDefinitionsBase.DataType.STRING),
                                new ResourceDefinitionsBase.FieldDef("Variant", null, ResourceDefinitionsBase.DataType.OBJECT, new ResourceDefinitionsBase.FieldDef[] {
                                        new ResourceDefinitionsBase.FieldDef("Name", "SynergyVariant", ResourceDefinitionsBase.DataType.STRING),
                                        new ResourceDefinitionsBase.FieldDef("DisplayName", "SynergyVariantDesc", ResourceDefinitionsBase.DataType.STRING)
                                })
                        })
                    }
            ),

            // /Schools (lesson hours)
            new ResourceDefinitionsBase.ResourceDef(
                    "Schools", "School", "Schools", "LessonHours",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef("LessonsRange", "LessonNo", ResourceDefinitionsBase.DataType.ARRAY_OF_RECORD, true, new ResourceDefinitionsBase.FieldDef[] {
                                new ResourceDefinitionsBase.FieldDef("From", "HourFrom", ResourceDefinitionsBase.DataType.DATE_TIME),
                                new ResourceDefinitionsBase.FieldDef("To", "HourTo", ResourceDefinitionsBase.DataType.DATE_TIME)
                        })
                    }
            ),

            // Others
            new ResourceDefinitionsBase.ResourceDef(
                    null, null, null, "IsVisited",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef(null, "AccountId", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "TableName", ResourceDefinitionsBase.DataType.STRING, true),
                        new ResourceDefinitionsBase.FieldDef(null, "Id", ResourceDefinitionsBase.DataType.STRING, true),
                        new ResourceDefinitionsBase.FieldDef(null, "Type", ResourceDefinitionsBase.DataType.STRING, true),
                        new ResourceDefinitionsBase.FieldDef(null, "IsVisited", ResourceDefinitionsBase.DataType.BOOLEAN)
                    }
            ),
            new ResourceDefinitionsBase.ResourceDef(
                    null, null, null, "Account",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef(null, "AccountId", ResourceDefinitionsBase.DataType.INTEGER, true, true),
                        new ResourceDefinitionsBase.FieldDef(null, "Name", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef(null, "Login", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef(null, "Password", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef(null, "ImageData", ResourceDefinitionsBase.DataType.BLOB)
                    }
            ),
            new ResourceDefinitionsBase.ResourceDef(
                    null, null, null, "Params",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef(null, "AccountId", ResourceDefinitionsBase.DataType.INTEGER, true),
                        new ResourceDefinitionsBase.FieldDef(null, "Name", ResourceDefinitionsBase.DataType.STRING, true),
                        new ResourceDefinitionsBase.FieldDef(null, "Value", ResourceDefinitionsBase.DataType.STRING)
                    }
            ),
            new ResourceDefinitionsBase.ResourceDef(
                    null, null, null, "ApplicationEventLog",
                    new ResourceDefinitionsBase.FieldDef[] {
                        new ResourceDefinitionsBase.FieldDef(null, "Id", ResourceDefinitionsBase.DataType.INTEGER, true, true),
                        new ResourceDefinitionsBase.FieldDef(null, "Message", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef(null, "Source", ResourceDefinitionsBase.DataType.STRING),
                        new ResourceDefinitionsBase.FieldDef(null, "IsError", ResourceDefinitionsBase.DataType.BOOLEAN),
                        new ResourceDefinitionsBase.FieldDef(null, "Timestamp", ResourceDefinitionsBase.DataType.DATE_TIME),
                        new ResourceDefinitionsBase.FieldDef(null, "AccountId", ResourceDefinitionsBase.DataType.INTEGER)
                    }
            )
    };

    /**
     * The URL index that the static block fills, and the only place it is written in this class.
     * The map is a HashMap, so iterating it gives no particular order and not the order of mRoot.
     * A caller that needs the declared order has to use getRoot(). If two entries return the same
     * getUrl() value, the second put replaces the first, and the map keeps only the later entry.
     * For example, both "Calendars" entries and both "Schools" entries would compete for one key
     * if their URLs are those strings.
     */
    private static final Map<String, ResourceDefinitionsBase.ResourceDef> mResourceMap = new HashMap<>();

    static {
        // Walks mRoot from index 0 upward, so when two keys collide the later array element wins.
        // An entry whose getUrl() is null or empty is left out of the map but still stays in
        // mRoot.
        for (ResourceDefinitionsBase.ResourceDef def : mRoot) {
            // getUrl() is called once per entry, and its result is used both for the check and as
            // the key, so both always see the same value.
            String url = def.getUrl();
            // The null test comes first, so isEmpty() is never called on null and cannot throw a
            // NullPointerException. Entries whose getUrl() is null or empty reach callers only
            // through getRoot(). This covers the last four entries, which are built with a null
            // first argument, if getUrl() reflects that argument.
            if (url != null && !url.isEmpty())
                mResourceMap.put(url, def);
        }
    }
    /**
     * Returns the HashMap itself, not a copy or an unmodifiable view. Any put, remove or clear
     * that a caller makes therefore changes the index for every other caller, and it does not
     * update mRoot. A lookup by a URL that no entry supplies returns null, as HashMap.get does for
     * a missing key.
     */
    public static Map<String, ResourceDefinitionsBase.ResourceDef> getResourceMap() { return mResourceMap; }
    /**
     * Returns the backing array itself, so replacing an element through it changes what later
     * callers of getRoot() see. The map keeps pointing to the entries it indexed during class
     * initialization. The array holds every entry, in declaration order, including the ones left
     * out of mResourceMap.
     */
    public static ResourceDefinitionsBase.ResourceDef[] getRoot() { return mRoot; }
    /**
     * Private and empty, so no code outside this class can create an instance. Together with the
     * final modifier, this keeps the class a holder of static data only.
     */
    private ResourceDefinitions() { }
}
