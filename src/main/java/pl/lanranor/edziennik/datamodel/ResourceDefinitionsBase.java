/*
 * Describes server resources and how they map to local storage columns: a ResourceDef bundles a
 * tree of FieldDefs nested through sub-fields, links to details resources, default records and
 * static plus dynamic server filters. When a ResourceDef has a non-empty URL and storage object
 * name, its main constructor prepends an AccountId integer primary key to the fields and a leading
 * 0 to every default record. The constructor then turns dynamic filters into day, week and month
 * re-download flags. It also walks the field tree once, writing each FieldDef's column index and
 * setting flags for well-known column names. After construction, callers read the definitions
 * through getters and the flattened column lists.
 */
package pl.lanranor.edziennik.datamodel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * ResourceDefinitionsBase
 * Base class for containing resource definitions
 */
public final class ResourceDefinitionsBase {
    /**
     * Data type of the field
     */
    public enum DataType {
        STRING,
        INTEGER,
        DOUBLE,
        BOOLEAN,
        DATE_TIME,
        DATE,
        BLOB,
        OBJECT,
        ARRAY,
        MAP,
        RECORD,
        ARRAY_OF_RECORD
    }

    /**
     * Dynamic resource filters (what to filter from server)
     */
    public enum DynamicResourceFilter {
        /**
         * Only NO_FILTER_EVERYDAY, the four week filters and the two month filters change
         * ResourceDef's re-download flags; NO_FILTER and IDS_LIST set none.
         */
        NO_FILTER,
        IDS_LIST,
        NO_FILTER_EVERYDAY,
        CURRENT_WEEK,
        NEXT_WEEK,
        WEEK_AFTER_NEXT,
        PREVIOUS_WEEK,
        CURRENT_MONTH,
        NEXT_MONTH
    }

    /**
     * Class containing definition of a single resource field (i.e. in server request)
     */
    public static class FieldDef {
        private boolean mIsDataRecordContainer;
        private boolean mIsPrimaryKey;
        private boolean mIsAutoIncrement;
        private DataType mDataType;
        private Object mDefaultValue;
        private DataType mMapKeyDataType;
        /**
         * Nested fields; the traversals in ResourceDef descend into them depth-first, so a tree of
         * FieldDefs flattens into one column list.
         */
        private FieldDef[] mSubFields;
        private String mResourceFieldName;
        private String mStorageFieldName;
        /**
         * Column position in the resource's flattened storage list; -1 until a ResourceDef
         * constructor assigns it, and set back to -1 for fields without a counted column. A
         * FieldDef shared by several ResourceDefs keeps the index written by the last one built.
         */
        private int mIndex;


        public FieldDef(String resourceFieldName, String storageFieldName, DataType dataType) {
            this(resourceFieldName, storageFieldName, dataType, false, false, null, null);
        }

        public FieldDef(String resourceFieldName, String storageFieldName, DataType dataType, boolean isPrimaryKey) {
            this(resourceFieldName, storageFieldName, dataType, isPrimaryKey, false, null, null);
        }

        public FieldDef(String resourceFieldName, String storageFieldName, DataType dataType, boolean isPrimaryKey, FieldDef[] subFields) {
            this(resourceFieldName, storageFieldName, dataType, isPrimaryKey, false, null, subFields);
        }

        public FieldDef(String resourceFieldName, String storageFieldName, DataType dataType, boolean isPrimaryKey, boolean isAutoIncrement) {
            this(resourceFieldName, storageFieldName, dataType, isPrimaryKey, isAutoIncrement, null, null);
        }

        /**
         * Every other constructor delegates here, filling the options it omits with false or null.
         */
        public FieldDef(String resourceFieldName, String storageFieldName, DataType dataType, boolean isPrimaryKey, boolean isAutoIncrement, FieldDefaultValue defaultValue, FieldDef[] subFields) {
            mResourceFieldName = resourceFieldName;
            mStorageFieldName = storageFieldName;
            mDataType = dataType;
            mIsPrimaryKey = isPrimaryKey;
            mIsAutoIncrement = isAutoIncrement;
            // The wrapper is unwrapped, so getDefaultValue returns the raw object, e.g. Integer 0,
            // or null when no default was given.
            mDefaultValue = defaultValue != null ? defaultValue.getValue() : null;
            mSubFields = subFields;
            // Map keys are STRING unless the constructor taking mapKeyDataType overrides this
            // after delegating.
            mMapKeyDataType = DataType.STRING;
            mIndex = -1;
        }

        public FieldDef(String resourceFieldName, String storageFieldName, DataType dataType, boolean isPrimaryKey, FieldDefaultValue defaultValue) {
            this(resourceFieldName, storageFieldName, dataType, isPrimaryKey, false, defaultValue, null);
        }

        public FieldDef(String resourceFieldName, String storageFieldName, DataType dataType, DataType mapKeyDataType, boolean isPrimaryKey, FieldDef[] subFields) {
            this(resourceFieldName, storageFieldName, dataType, isPrimaryKey, false, null, subFields);
            mMapKeyDataType = mapKeyDataType;
        }

        public FieldDef(String resourceFieldName, String storageFieldName, DataType dataType, FieldDef[] subFields) {
            this(resourceFieldName, storageFieldName, dataType, false, false, null, subFields);
        }

        public FieldDef(String resourceFieldName, String storageFieldName, DataType dataType, FieldDefaultValue defaultValue) {
            this(resourceFieldName, storageFieldName, dataType, false, false, defaultValue, null);
        }

        public DataType getDataType() {
            return mDataType;
        }

        public Object getDefaultValue() {
            return mDefaultValue;
        }

        public int getIndex() {
            return mIndex;
        }

        public DataType getMapKeyDataType() {
            return mMapKeyDataType;
        }

        public String getResourceFieldName() {
            return mResourceFieldName;
        }

        public String getStorageFieldName() {
            // OBJECT fields report no storage name even if one was given, so the column traversals
            // skip them as columns but still descend into their sub-fields.
            return mDataType == DataType.OBJECT ? null : mStorageFieldName;
        }

        public FieldDef[] getSubFields() {
            return mSubFields;
        }

        public boolean isAutoIncrement() {
            return mIsAutoIncrement;
        }

        public boolean isDataRecordContainer() {
            return mIsDataRecordContainer;
        }

        public boolean isPrimaryKey() {
            return mIsPrimaryKey;
        }

        /**
         * Accepts either a raw value or a FieldDefaultValue; a wrapper is unwrapped so the stored
         * default is the plain object it holds.
         */
        public void setDefaultValue(Object value) {
            if (value instanceof FieldDefaultValue) {
                mDefaultValue = ((FieldDefaultValue)value).getValue();
            } else {
                mDefaultValue = value;
            }
        }
    }

    /**
     * Default value for the resource field (i.e. default value for INTEGER should create an INTEGER obj.)
     */
    public static class FieldDefaultValue {
        private Object mValue;

        public FieldDefaultValue(Object value) {
            mValue = value;
        }

        public Object getValue() {
            return mValue;
        }
    }


    /**
     * Class containing definition of a link between a parent resource and its details resource,
     * given by the details resource URL and the storage field used as the link key.
     */
    public static class LinkDef {
        private String mDetailsResourceUrl;
        private String mLinkStorageField;

        public LinkDef(String detailsResourceUrl, String linkStorageField) {
            mDetailsResourceUrl = detailsResourceUrl;
            mLinkStorageField = linkStorageField;
        }

        public String getDetailsResourceUrl() {
            return mDetailsResourceUrl;
        }

        public String getLinkStorageField() {
            return mLinkStorageField;
        }
    }

    /**
     * Definition of the entire resource
     */
    public static class ResourceDef {
        private boolean mDoesNeedDownloadOnMonthChange;
        private boolean mDoesNeedDownloadOnWeekChange;
        private boolean mDoesNeedDownloadOnDayChange;
        private boolean mHasColId;
        private boolean mHasColDate;
        private boolean mHasColAccountId;
        private boolean mHasColIsVisited;
        private boolean mHasRecordType;
        private FieldDef[] mFields;
        private LinkDef[] mLinks;
        private LinkDef[] mOnDeleteLinks;
        private ResourceDefaultRecord[] mDefaultRecords;
        private ResourceFilters mFilters;
        private ResourceFilters mFiltersForDownloadingChanges;
        private String mNameSingular;
        private String mNamePlural;
        private String mStorageObjectName;
        private String mTypeIdColName;
        private String mUrl;
        private int mTypeIdValue;

        public ResourceDef(String url, String nameSingular, String namePlural, String storageObjectName, FieldDef[] fields) {
            this(url, nameSingular, namePlural, storageObjectName, fields, null, null, null, null, null);
        }

        public ResourceDef(String url, String nameSingular, String namePlural, String storageObjectName, FieldDef[] fields, LinkDef[] links) {
            this(url, nameSingular, namePlural, storageObjectName, fields, links, null, null, null, null);
        }

        public ResourceDef(String url, String nameSingular, String namePlural, String storageObjectName, FieldDef[] fields, LinkDef[] links, LinkDef[] onDeleteLinks) {
            this(url, nameSingular, namePlural, storageObjectName, fields, links, onDeleteLinks, null, null, null);
        }

        public ResourceDef(String url, String nameSingular, String namePlural, String storageObjectName, FieldDef[] fields, LinkDef[] links, ResourceFilters filters) {
            this(url, nameSingular, namePlural, storageObjectName, fields, links, null, filters, null, null);
        }

        public ResourceDef(String url, String nameSingular, String namePlural, String storageObjectName, FieldDef[] fields, LinkDef[] links, ResourceFilters filters, ResourceFilters filtersForDownloadingChanges) {
            this(url, nameSingular, namePlural, storageObjectName, fields, links, null, filters, filtersForDownloadingChanges, null);
        }

        public ResourceDef(String url, String nameSingular, String namePlural, String storageObjectName, FieldDef[] fields, LinkDef[] links, ResourceFilters filters, ResourceFilters filtersForDownloadingChanges, ResourceDefaultRecord[] defaultRecords) {
            this(url, nameSingular, namePlural, storageObjectName, fields, links, null, filters, filtersForDownloadingChanges, defaultRecords);
        }

        public ResourceDef(String url, String nameSingular, String namePlural, String storageObjectName, FieldDef[] fields, LinkDef[] links, LinkDef[] onDeleteLinks, ResourceFilters filters, ResourceFilters filtersForDownloadingChanges, ResourceDefaultRecord[] defaultRecords) {
            // AccountId is injected only when both the URL and the storage object name are
            // non-empty; fields must then be non-null, since its length is read without a check.
            if (url != null && !url.isEmpty() && storageObjectName != null && !storageObjectName.isEmpty()) {
                // add default AccountId field to each resource to save its local database data
                FieldDef[] fieldsEx = new FieldDef[fields.length + 1];
                // The original fields shift one slot right to leave index 0 free, e.g. {Id, Name}
                // becomes {AccountId, Id, Name}.
                System.arraycopy(fields, 0, fieldsEx, 1, fields.length);
                // No resource field name, INTEGER, primary key, not auto-increment, default 0;
                // because it is not auto-increment it is counted as a column even when
                // auto-increment keys are excluded.
                fieldsEx[0] = new FieldDef(null, "AccountId", DataType.INTEGER, true, new FieldDefaultValue(Integer.valueOf(0)));
                fields = fieldsEx;
                if (defaultRecords != null) {
                    for (int i = 0; i < defaultRecords.length; i++) {
                        // Default records are changed in place, so the caller's
                        // ResourceDefaultRecord objects gain the leading value too; records with
                        // null values are left as they are, and a record passed to two such
                        // definitions is prepended twice.
                        if (defaultRecords[i].mFieldValues != null) {
                            Object[] valuesEx = new Object[defaultRecords[i].mFieldValues.length + 1];
                            // The copy length equals the original length; e.g. values (5, "x")
                            // become (0, 5, "x"), lining up with the AccountId field prepended
                            // above.
                            System.arraycopy(defaultRecords[i].mFieldValues, 0, valuesEx, 1, valuesEx.length - 1);
                            valuesEx[0] = Integer.valueOf(0);
                            defaultRecords[i].mFieldValues = valuesEx;
                        }
                    }
                }
            }
            mUrl = url;
            mFields = fields;
            mNameSingular = nameSingular;
            mNamePlural = namePlural;
            mStorageObjectName = storageObjectName;
            mLinks = links;
            mOnDeleteLinks = onDeleteLinks;
            mFilters = filters;
            mFiltersForDownloadingChanges = filtersForDownloadingChanges;
            mDefaultRecords = defaultRecords;
            // Checked on the final array, so the injected AccountId is included, though being
            // INTEGER it never makes this true by itself.
            mHasRecordType = fields != null ? hasRecordType(fields) : false;
            // One filter set can raise several flags; e.g. CURRENT_WEEK plus NEXT_MONTH sets both
            // the week and month flags, while NO_FILTER and IDS_LIST match no case and set none.
            if (filters != null && filters.getDynamicFilters() != null) {
                for (DynamicResourceFilter dynFilter : filters.getDynamicFilters()) {
                    switch (dynFilter) {
                        case NO_FILTER_EVERYDAY:
                            mDoesNeedDownloadOnDayChange = true;
                            break;
                        case CURRENT_WEEK:
                        case NEXT_WEEK:
                        case WEEK_AFTER_NEXT:
                        case PREVIOUS_WEEK:
                            mDoesNeedDownloadOnWeekChange = true;
                            break;
                        case CURRENT_MONTH:
                        case NEXT_MONTH:
                            mDoesNeedDownloadOnMonthChange = true;
                            break;
                    }
                }
            }
            // Runs with auto-increment primary keys excluded, so those fields get index -1 and
            // every other index is a position in getStorageFieldNames(false). The same pass sets
            // the column-name flags and the type id, so it must come after mFields is assigned.
            if (mFields != null)
                traverseStorageFieldNames(mFields, false, null, true, true);
        }

        public boolean doesNeedDownloadOnMonthChange() {
            return mDoesNeedDownloadOnMonthChange;
        }

        public boolean doesNeedDownloadOnWeekChange() {
            return mDoesNeedDownloadOnWeekChange;
        }

        public boolean doesNeedDownloadOnDayChange() {
            return mDoesNeedDownloadOnDayChange;
        }

        /**
         * Pre-order over the whole tree: each field with a non-empty storage name is added before
         * its sub-fields are visited. Unlike getStorageFieldNames, auto-increment primary keys and
         * fields sharing a name are all kept.
         */
        public List<FieldDef> getAllStorageFieldDefs() {
            List<FieldDef> fieldDefList = new ArrayList<>();
            getAllStorageFieldDefs(mFields, fieldDefList);
            return fieldDefList;
        }

        public ResourceDefaultRecord[] getDefaultRecords() {
            return mDefaultRecords;
        }

        public FieldDef[] getFields() {
            return mFields;
        }

        public ResourceFilters getFilters() {
            return mFilters;
        }

        public ResourceFilters getFiltersForDownloadingChanges() {
            return mFiltersForDownloadingChanges;
        }

        public LinkDef[] getLinks() {
            return mLinks;
        }

        public String getNamePlural() {
            return mNamePlural;
        }

        public String getNameSingular() {
            return mNameSingular;
        }

        public LinkDef[] getOnDeleteLinks() {
            return mOnDeleteLinks;
        }

        /**
         * Returns de-duplicated column names in the same depth-first order used for the indices;
         * passing true also keeps auto-increment primary keys, which can shift later positions
         * away from the FieldDef indices.
         */
        public List<String> getStorageFieldNames(boolean includeAutoIncPrimaryKey) {
            List<String> fieldNameList = new ArrayList<>();
            traverseStorageFieldNames(mFields, includeAutoIncPrimaryKey, fieldNameList, false, false);
            return fieldNameList;
        }

        public String getStorageObjectName() {
            return mStorageObjectName;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getTypeIdColName() {
            return mTypeIdColName;
        }

        public int getTypeIdValue() {
            return mTypeIdValue;
        }

        public boolean hasColAccountId() {
            return mHasColAccountId;
        }

        public boolean hasColDate() {
            return mHasColDate;
        }

        public boolean hasColId() {
            return mHasColId;
        }

        public boolean hasColIsVisited() {
            return mHasColIsVisited;
        }

        public boolean hasRecordType() {
            return mHasRecordType;
        }

        /**
         * Looks only at top-level fields, matching the name case-insensitively, and returns the
         * first INTEGER field's default that is an Integer, else null; e.g.
         * findDefaultIntValue("accountid") returns 0 once AccountId was injected.
         */
        public Integer findDefaultIntValue(String columnName) {
            for (ResourceDefinitionsBase.FieldDef fieldDef : mFields) {
                final String fieldName = fieldDef.getStorageFieldName();
                if (fieldName != null && fieldDef.getDefaultValue() != null && fieldDef.getDataType() == ResourceDefinitionsBase.DataType.INTEGER && fieldName.equalsIgnoreCase(columnName)) {
                    if (fieldDef.getDefaultValue() instanceof Integer) {
                        return (Integer) fieldDef.getDefaultValue();
                    }
                }
            }
            return null;
        }

        private void getAllStorageFieldDefs(FieldDef[] fieldDefsAtCrtLevel, List<FieldDef> allFieldDefs) {
            for (FieldDef fieldDef : fieldDefsAtCrtLevel) {
                final FieldDef[] subFields = fieldDef.getSubFields();
                final String storageFieldName = fieldDef.getStorageFieldName();
                if (storageFieldName != null && !storageFieldName.isEmpty()) {
                    allFieldDefs.add(fieldDef);
                }
                if (subFields != null && subFields.length > 0) {
                    getAllStorageFieldDefs(subFields, allFieldDefs);
                }
            }
        }

        /**
         * Both the public column list and the constructor's index pass use this walk. A name seen
         * before is not added again, and its FieldDef gets the index of the first occurrence, e.g.
         * two fields both stored as "Date" share one index.
         */
        private void traverseStorageFieldNames(FieldDef[] fieldDefList, boolean includeAutoIncPrimaryKey, List<String> fieldNameList, boolean updateFieldDefIndices, boolean updateResourceDefFlags) {
            // When called from the constructor no list is passed, so a local one is used only to
            // compute positions and is then discarded.
            if (fieldNameList == null) {
                fieldNameList = new ArrayList<>();
            }
            for (FieldDef fieldDef : fieldDefList) {
                final FieldDef[] subFields = fieldDef.getSubFields();
                final String storageFieldName = fieldDef.getStorageFieldName();
                if (storageFieldName != null && !storageFieldName.isEmpty() &&
                        (includeAutoIncPrimaryKey || !fieldDef.isPrimaryKey() || !fieldDef.isAutoIncrement())) {
                    int idx = fieldNameList.indexOf(storageFieldName);
                    if (idx < 0) {
                        // field is not added yet
                        if (updateFieldDefIndices) {
                            // update the field definition's index field
                            fieldDef.mIndex = fieldNameList.size();
                        }
                        fieldNameList.add(storageFieldName);
                    } else {
                        if (updateFieldDefIndices) {
                            fieldDef.mIndex = idx;
                        }
                    }
                } else if (updateFieldDefIndices) {
                    // mark as not having any associated field name
                    fieldDef.mIndex = -1;
                }
                // Runs for every field with a storage name, counted or not, so an auto-increment
                // Id still sets mHasColId; names match exactly and case-sensitively.
                if (updateResourceDefFlags && storageFieldName != null) {
                    switch (storageFieldName) {
                        case "Id":
                            mHasColId = true;
                            break;
                        case "Date":
                            mHasColDate = true;
                            break;
                        case "AccountId":
                            mHasColAccountId = true;
                            break;
                        case "EventType":
                        case "GradeType":
                            // A type id is taken only from an INTEGER primary-key EventType or
                            // GradeType column with an Integer default; if several qualify, the
                            // last one visited wins.
                            if (fieldDef.isPrimaryKey() && fieldDef.getDataType() == DataType.INTEGER) {
                                final Object defValue = fieldDef.getDefaultValue();
                                if (defValue != null && defValue instanceof Integer) {
                                    mTypeIdColName = storageFieldName;
                                    mTypeIdValue = (Integer) defValue;
                                }
                            }
                            break;
                        case "IsVisited":
                            mHasColIsVisited = true;
                            break;
                    }
                }
                // Sub-field names are appended right after their parent's name, before the next
                // sibling's.
                if (subFields != null && subFields.length > 0) {
                    traverseStorageFieldNames(subFields, includeAutoIncPrimaryKey, fieldNameList, updateFieldDefIndices, updateResourceDefFlags);
                }
            }
        }

        /**
         * True when any field at any depth is RECORD or ARRAY_OF_RECORD; the search stops at the
         * first hit.
         */
        private boolean hasRecordType(FieldDef[] fieldDefs) {
            boolean result = false;

            for (FieldDef fieldDef : fieldDefs) {
                if (fieldDef.getDataType() == DataType.ARRAY_OF_RECORD || fieldDef.getDataType() == DataType.RECORD ||
                        (fieldDef.getSubFields() != null && hasRecordType(fieldDef.getSubFields()))) {
                    result = true;
                    break;
                }
            }

            return result;
        }
    }


    /**
     * Default record (list of field values) of a resource
     */
    public static class ResourceDefaultRecord {
        private Object[] mFieldValues;

        /**
         * The varargs array is kept as given; a ResourceDef built with this record may replace it
         * with a longer copy.
         */
        public ResourceDefaultRecord(Object... fieldValues) {
            mFieldValues = fieldValues;
        }

        public Object[] getFieldValues() {
            return mFieldValues;
        }
    }

    /**
     * Class containing set of filters (both static and dynamic) to be used when querying resource from server
     */
    public static class ResourceFilters {
        private BasicNameValuePair[] mStaticFilters;
        private DynamicResourceFilter[] mDynamicFilters;

        /**
         * Dynamic filters arrive as varargs, so omitting them yields an empty array rather than
         * null; the static name-value pairs may be null.
         */
        public ResourceFilters(BasicNameValuePair[] staticFilters, DynamicResourceFilter... dynamicFilters) {
            mDynamicFilters = dynamicFilters;
            mStaticFilters = staticFilters;
        }

        public ResourceFilters(DynamicResourceFilter... dynamicFilters) {
            this(null, dynamicFilters);
        }

        public DynamicResourceFilter[] getDynamicFilters() {
            return mDynamicFilters;
        }

        public BasicNameValuePair[] getStaticFilters() {
            return mStaticFilters;
        }
    }

    /**
     * Private constructor: the class only groups the nested types and cannot be instantiated from
     * outside.
     */
    private ResourceDefinitionsBase() {
    }
}
