/*
 * Maps ZhuanFaBean objects to rows of the ZHUAN_FA_BEAN table, using the Long id as the key. The
 * thirteen columns keep one fixed order in every place: the Properties ordinals, the CREATE TABLE
 * text, the 1-based bind indexes in bindValues and the cursor offsets in both readEntity methods.
 * Changing or inserting a column means changing all four the same way. A null field is stored as
 * SQL NULL and read back as null, never as zero. After an insert, the new rowid is written back
 * into the entity's id.
 */
package my_zhuanfa.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import my_zhuanfa.bean.ZhuanFaBean;

// 按 greenDAO 2.1.0 生成器的输出形式手写
/** 
 * DAO for table "ZHUAN_FA_BEAN".
*/
public class ZhuanFaBeanDao extends AbstractDao<ZhuanFaBean, Long> {

    public static final String TABLENAME = "ZHUAN_FA_BEAN";

    /**
     * Properties of entity ZhuanFaBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's ordinal, used as the cursor offset when reading; true
         * marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Creq = new Property(1, Integer.class, "creq", false, "CREQ");
        public final static Property MaxDisplayTimes = new Property(2, Integer.class, "maxDisplayTimes", false, "MAX_DISPLAY_TIMES");
        public final static Property Statu = new Property(3, Integer.class, "statu", false, "STATU");
        public final static Property Profit = new Property(4, Integer.class, "profit", false, "PROFIT");
        public final static Property Icon = new Property(5, String.class, "icon", false, "ICON");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Murl = new Property(7, String.class, "murl", false, "MURL");
        public final static Property Ourl = new Property(8, String.class, "ourl", false, "OURL");
        public final static Property Bid = new Property(9, String.class, "bid", false, "BID");
        public final static Property Platforms = new Property(10, String.class, "platforms", false, "PLATFORMS");
        public final static Property HasShared = new Property(11, Integer.class, "hasShared", false, "HAS_SHARED");
        public final static Property Poster = new Property(12, String.class, "poster", false, "POSTER");
    };


    public ZhuanFaBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ZhuanFaBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of making execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so inserting with a null id gets a
        // new id, which updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"ZHUAN_FA_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CREQ\" INTEGER," + // 1: creq
                "\"MAX_DISPLAY_TIMES\" INTEGER," + // 2: maxDisplayTimes
                "\"STATU\" INTEGER," + // 3: statu
                "\"PROFIT\" INTEGER," + // 4: profit
                "\"ICON\" TEXT," + // 5: icon
                "\"TITLE\" TEXT," + // 6: title
                "\"MURL\" TEXT," + // 7: murl
                "\"OURL\" TEXT," + // 8: ourl
                "\"BID\" TEXT," + // 9: bid
                "\"PLATFORMS\" TEXT," + // 10: platforms
                "\"HAS_SHARED\" INTEGER," + // 11: hasShared
                "\"POSTER\" TEXT);"); // 12: poster
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZHUAN_FA_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZhuanFaBean entity) {
        // The statement is reused across entities, and clearing first turns every parameter into
        // NULL; without it, a null field would keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based, so each bind index is the property ordinal plus one; for
            // example Creq, ordinal 1, binds to parameter 2.
            stmt.bindLong(1, id);
        }
 
        Integer creq = entity.getCreq();
        if (creq != null) {
            // The Integer is widened to long for bindLong and comes back through getInt in
            // readEntity.
            stmt.bindLong(2, creq);
        }
 
        Integer maxDisplayTimes = entity.getMaxDisplayTimes();
        if (maxDisplayTimes != null) {
            stmt.bindLong(3, maxDisplayTimes);
        }
 
        Integer statu = entity.getStatu();
        if (statu != null) {
            stmt.bindLong(4, statu);
        }
 
        Integer profit = entity.getProfit();
        if (profit != null) {
            stmt.bindLong(5, profit);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String murl = entity.getMurl();
        if (murl != null) {
            stmt.bindString(8, murl);
        }
 
        String ourl = entity.getOurl();
        if (ourl != null) {
            stmt.bindString(9, ourl);
        }
 
        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(10, bid);
        }
 
        String platforms = entity.getPlatforms();
        if (platforms != null) {
            stmt.bindString(11, platforms);
        }
 
        Integer hasShared = entity.getHasShared();
        if (hasShared != null) {
            stmt.bindLong(12, hasShared);
        }
 
        String poster = entity.getPoster();
        if (poster != null) {
            // POSTER is the last column, so 13 is the highest parameter index.
            stmt.bindString(13, poster);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the key is always read from
        // offset plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZhuanFaBean readEntity(Cursor cursor, int offset) {
        // The isNull checks matter because getInt and getLong return 0 for NULL; the arguments
        // must follow the ZhuanFaBean constructor's parameter order, which matches the column
        // order.
        ZhuanFaBean entity = new ZhuanFaBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // creq
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // maxDisplayTimes
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // statu
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // profit
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // icon
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // murl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ourl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // bid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // platforms
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // hasShared
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // poster
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZhuanFaBean entity, int offset) {
        // Fills an existing entity in place, using the same offsets as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreq(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMaxDisplayTimes(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setStatu(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setProfit(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMurl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOurl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPlatforms(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setHasShared(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setPoster(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZhuanFaBean entity, long rowId) {
        // rowId is the value the insert produced for the INTEGER PRIMARY KEY column, so the entity
        // now holds its stored id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZhuanFaBean entity) {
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
        // Returning true lets AbstractDao run updates for this entity by key.
        return true;
    }
    
}
