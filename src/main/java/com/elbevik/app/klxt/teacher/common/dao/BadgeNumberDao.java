package com.elbevik.app.klxt.teacher.common.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.elbevik.app.klxt.teacher.common.model.BadgeNumber;

import java.util.List;

/**
 * Badge counters are keyed by type and user_code. Range queries rely on type ordering.
 */
@Dao
public interface BadgeNumberDao {
    /**
     * 查询类别在指定范围内的角标计数总和
     *
     * @param startType 起始类别
     * @param endType 结束类别
     * @param userCode 用户编号
     * @param displayMode 显示模式
     * @return 计数总和
     */
    @Query("SELECT TOTAL(count) as totalCount FROM badge_number WHERE display_mode=:displayMode AND user_code=:userCode AND type>=:startType AND type<=:endType ")
    int countByDisplayMode(long startType, long endType, int displayMode, String userCode);

    /**
     * 查询计数
     *
     * @param type 类别
     * @param userCode 用户编号
     * @return 计数
     */
    @Query("SELECT count FROM badge_number WHERE user_code=:userCode AND type=:type ")
    int queryCount(long type, String userCode);

    /**
     * 累加计数
     *
     * @param type 类别
     * @param userCode 用户编号
     * @param increment 增量
     * @return 更改行数
     */
    @Query("UPDATE badge_number SET count=(:increment + count) WHERE type=:type AND user_code=:userCode ")
    int addCount(long type, String userCode, long increment);

    /**
     * REPLACE overwrites an existing row with the same key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(BadgeNumber badgeNumber);

    /**
     * 删除计数
     *
     * @param type 类别
     */
    @Query("DELETE FROM badge_number WHERE type=:type ")
    void deleteByType(int type);

    /**
     * Same REPLACE rule as insert, applied to each element of the list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertAll(List<BadgeNumber> numbers);
}
