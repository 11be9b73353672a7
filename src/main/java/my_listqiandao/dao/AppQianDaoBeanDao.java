/*
 * Maps AppQianDaoBean objects to rows of one SQLite table for greenDAO. The column order is fixed
 * in three places that must agree: the Properties ordinals, the CREATE TABLE statement, and the
 * bind and read positions. AbstractDao calls bindValues to write a row and readEntity to turn a
 * cursor row back into a bean. It calls updateKeyAfterInsert and getKey to keep the bean's id in
 * step with the row id. Nullable boxed fields become SQL NULL on write and come back as null on
 * read.
 */
package my_listqiandao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import my_listqiandao.bean.AppQianDaoBean;

// 按 greenDAO 2.1.0 生成器的输出形式手写
/** 
 * DAO for table "APP_QIAN_DAO_BEAN".
*/
public class AppQianDaoBeanDao extends AbstractDao<AppQianDaoBean, Long> {

    /**
     * createTable and dropTable spell out the same name instead of using this constant, so
     * renaming the table means changing all three.
     */
    public static final String TABLENAME = "APP_QIAN_DAO_BEAN";

    /**
     * Properties of entity AppQianDaoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only id is the primary key. It is stored in the "_id" column, which Android cursor
         * adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProductIcon = new Property(1, String.class, "productIcon", false, "PRODUCT_ICON");
        public final static Property ProductPackageUrl = new Property(2, String.class, "productPackageUrl", false, "PRODUCT_PACKAGE_URL");
        public final static Property Taskid = new Property(3, Integer.class, "taskid", false, "TASKID");
        public final static Property FileSize = new Property(4, Integer.class, "fileSize", false, "FILE_SIZE");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property TaskValue = new Property(6, Integer.class, "taskValue", false, "TASK_VALUE");
        public final static Property TaskNeed = new Property(7, String.class, "taskNeed", false, "TASK_NEED");
        public final static Property ProSummary = new Property(8, String.class, "proSummary", false, "PRO_SUMMARY");
        public final static Property ProDesc = new Property(9, String.class, "proDesc", false, "PRO_DESC");
        public final static Property Type = new Property(10, Integer.class, "type", false, "TYPE");
        public final static Property ProductSnapshots = new Property(11, String.class, "productSnapshots", false, "PRODUCT_SNAPSHOTS");
        public final static Property ProductName = new Property(12, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property ProductId = new Property(13, Integer.class, "productId", false, "PRODUCT_ID");
        public final static Property SreenshotState = new Property(14, Integer.class, "sreenshotState", false, "SREENSHOT_STATE");
        public final static Property State = new Property(15, Integer.class, "state", false, "STATE");
        public final static Property TaskState = new Property(16, Integer.class, "taskState", false, "TASK_STATE");
        public final static Property VerifyState = new Property(17, Integer.class, "verifyState", false, "VERIFY_STATE");
        public final static Property Appid = new Property(18, Integer.class, "appid", false, "APPID");
    };


    public AppQianDaoBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used by DaoSession, which passes itself so that this DAO belongs to that session.
     */
    public AppQianDaoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so the call does nothing when the table is already
        // there; without it, a second call fails with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring "_id" as INTEGER PRIMARY KEY makes it the SQLite rowid alias, so inserting
        // with a null id lets SQLite assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_QIAN_DAO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PRODUCT_ICON\" TEXT," + // 1: productIcon
                "\"PRODUCT_PACKAGE_URL\" TEXT," + // 2: productPackageUrl
                "\"TASKID\" INTEGER," + // 3: taskid
                "\"FILE_SIZE\" INTEGER," + // 4: fileSize
                "\"NAME\" TEXT," + // 5: name
                "\"TASK_VALUE\" INTEGER," + // 6: taskValue
                "\"TASK_NEED\" TEXT," + // 7: taskNeed
                "\"PRO_SUMMARY\" TEXT," + // 8: proSummary
                "\"PRO_DESC\" TEXT," + // 9: proDesc
                "\"TYPE\" INTEGER," + // 10: type
                "\"PRODUCT_SNAPSHOTS\" TEXT," + // 11: productSnapshots
                "\"PRODUCT_NAME\" TEXT," + // 12: productName
                "\"PRODUCT_ID\" INTEGER," + // 13: productId
                "\"SREENSHOT_STATE\" INTEGER," + // 14: sreenshotState
                "\"STATE\" INTEGER," + // 15: state
                "\"TASK_STATE\" INTEGER," + // 16: taskState
                "\"VERIFY_STATE\" INTEGER," + // 17: verifyState
                "\"APPID\" INTEGER);"); // 18: appid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_QIAN_DAO_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AppQianDaoBean entity) {
        // Clearing first matters because the statement is reused across rows. A null field skips
        // its bind, and without the clear that parameter would keep the previous row's value
        // instead of NULL.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, so column ordinal n binds at n+1. A null id leaves parameter 1
        // unbound, which SQLite treats as NULL, and then a new rowid is filled in.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String productIcon = entity.getProductIcon();
        if (productIcon != null) {
            stmt.bindString(2, productIcon);
        }
 
        String productPackageUrl = entity.getProductPackageUrl();
        if (productPackageUrl != null) {
            stmt.bindString(3, productPackageUrl);
        }
 
        // Integer fields are widened to long for bindLong, and getInt returns the same value on
        // read for anything that fits in an int.
        Integer taskid = entity.getTaskid();
        if (taskid != null) {
            stmt.bindLong(4, taskid);
        }
 
        Integer fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(5, fileSize);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        Integer taskValue = entity.getTaskValue();
        if (taskValue != null) {
            stmt.bindLong(7, taskValue);
        }
 
        String taskNeed = entity.getTaskNeed();
        if (taskNeed != null) {
            stmt.bindString(8, taskNeed);
        }
 
        String proSummary = entity.getProSummary();
        if (proSummary != null) {
            stmt.bindString(9, proSummary);
        }
 
        String proDesc = entity.getProDesc();
        if (proDesc != null) {
            stmt.bindString(10, proDesc);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(11, type);
        }
 
        String productSnapshots = entity.getProductSnapshots();
        if (productSnapshots != null) {
            stmt.bindString(12, productSnapshots);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(13, productName);
        }
 
        Integer productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(14, productId);
        }
 
        Integer sreenshotState = entity.getSreenshotState();
        if (sreenshotState != null) {
            stmt.bindLong(15, sreenshotState);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(16, state);
        }
 
        Integer taskState = entity.getTaskState();
        if (taskState != null) {
            stmt.bindLong(17, taskState);
        }
 
        Integer verifyState = entity.getVerifyState();
        if (verifyState != null) {
            stmt.bindLong(18, verifyState);
        }
 
        // appid is the last column, ordinal 18, so parameter 19 is the highest index bound.
        Integer appid = entity.getAppid();
        if (appid != null) {
            stmt.bindLong(19, appid);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and the key sits at offset +
        // 0. A NULL key returns null rather than the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AppQianDaoBean readEntity(Cursor cursor, int offset) {
        // Checking isNull before each get keeps NULL columns as null, because getInt on a NULL
        // column would return 0. With offset 0, a row with only _id 5 and NAME "a" set gives a
        // bean with id 5, name "a" and every other field null.
        AppQianDaoBean entity = new AppQianDaoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // productIcon
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // productPackageUrl
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // taskid
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // fileSize
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // taskValue
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // taskNeed
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // proSummary
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // proDesc
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // type
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // productSnapshots
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // productName
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // productId
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // sreenshotState
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // state
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // taskState
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // verifyState
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18) // appid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppQianDaoBean entity, int offset) {
        // Refills an existing bean in place, in the same column order as the constructor-based
        // readEntity. Every field is overwritten, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductIcon(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductPackageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTaskid(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setFileSize(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTaskValue(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTaskNeed(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProSummary(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setProDesc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setProductSnapshots(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setProductName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setProductId(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setSreenshotState(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setState(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setTaskState(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setVerifyState(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setAppid(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AppQianDaoBean entity, long rowId) {
        // After an insert, the new SQLite row id is written back into the bean, so a bean inserted
        // with a null id carries its assigned id afterwards. The same value is returned as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AppQianDaoBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this entity.
        return true;
    }
    
}
