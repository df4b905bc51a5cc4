package com.elbevik.app.klxt.teacher.common.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elbevik.app.klxt.teacher.base.BaseApplication;
import com.elbevik.app.klxt.teacher.common.CommonDatabase;
import com.elbevik.app.klxt.teacher.common.dao.BadgeNumberDao;
import com.elbevik.app.klxt.teacher.common.listener.ValueCallback;
import com.elbevik.app.klxt.teacher.common.model.BadgeNumber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：未处理数字管理类
 */
public class BadgeNumberTreeManager {
    /**
     * Log tag shared by every cache-hit and database log line in this class.
     */
    static final String TAG = "BadgeNumberTreeManager";
    private BadgeNumberDao dao;
    private Handler mainHandler;
    /**
     * In-memory count cache. It is read and changed only inside main-thread callbacks or in
     * callers of getBadgeCount and queryBadgeCount, so callers are expected to be on the main
     * thread.
     */
    private List<CacheEntry> cacheEntries;
    ExecutorService executor;
    private static BadgeNumberTreeManager instance;

    /**
     * Private constructor. The only instance comes from getInstance and opens the badge table
     * through the application-wide database.
     */
    private BadgeNumberTreeManager() {
        cacheEntries = new LinkedList<>();
        // One worker thread runs all database work in submission order. A save queued before a
        // count query is therefore written before that query reads.
        executor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        dao = CommonDatabase.getInstance(BaseApplication.instance.getApplicationContext()).getBadgeNumberDao();
    }

    /**
     * Double-checked lazy creation. The field is not volatile, so the check relies on the
     * synchronized block for the first construction.
     */
    public static BadgeNumberTreeManager getInstance() {
        if (instance == null) {
            synchronized (BadgeNumberTreeManager.class) {
                if (instance == null) {
                    instance = new BadgeNumberTreeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存提醒数字信息
     *
     * @param badgeNumbers 未处理数字列表
     * @param callback     结果回调
     */
    public void saveBadgeNumbers(final List<BadgeNumber> badgeNumbers, final ValueCallback<Boolean> callback) {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                // An exception here is not caught, unlike the single-row methods. The callback
                // then never fires and no cache entry is evicted.
                final long[] ids = dao.insertAll(badgeNumbers);
                final boolean saveResult = (ids.length > 0);
                Log.d(TAG, "保存数据库结果："+"dbResult="+ids);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cached counts for every inserted type are dropped, so the next read goes
                        // back to the database instead of returning a stale number.
                        if (saveResult) {
                            for (BadgeNumber badgeNumber : badgeNumbers) {
                                evictCachedCounts(badgeNumber.getType());
                            }
                        }
                        if (callback != null) {
                            callback.onResult(saveResult);
                        }
                    }
                });
            }
        };
        executor.execute(command);
    }

    /**
     * 保存提醒数字信息
     *
     * @param badgeNumber 未处理数字
     * @param callback    结果回调
     */
    public void saveBadgeNumber(final BadgeNumber badgeNumber, final ValueCallback<Boolean> callback) {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    long id = dao.insert(badgeNumber);
                    // Room-style insert returns the new row id. Zero or negative is treated as
                    // failure.
                    result = id > 0;
                } catch (Exception e) {

                }
                final boolean saveResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saveResult) {
                            // Eviction happens before the callback, so a count requested from
                            // inside the callback misses the cache and re-queries.
                            evictCachedCounts(badgeNumber.getType());
                        }
                        if (callback != null) {
                            callback.onResult(saveResult);
                        }
                    }
                });
            }
        };
        executor.execute(command);
    }

    /**
     * 更新提醒通知
     */
    public void updateBadgeNumber(final BadgeNumber badgeNumber, final ValueCallback<Boolean> callback) {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    long n = dao.addCount(badgeNumber.getType(), badgeNumber.getUserCode(), badgeNumber.getCount());
                    result = n > 0;
                } catch (Exception e) {

                }
                final boolean saveResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saveResult) {
                            evictCachedCounts(badgeNumber.getType());
                        }
                        if (callback != null) {
                            callback.onResult(saveResult);
                        }
                    }
                });
            }
        };
        executor.execute(command);
    }

    /**
     * 删除未处理通知
     *
     * @param badgeNumberType 未处理数字类型
     */
    public void deleteBadgeNumber(final int badgeNumberType, final ValueCallback<Boolean> callback) {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    dao.deleteByType(badgeNumberType);
                    result = true;
                } catch (Exception e) {

                }
                final boolean deleteResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (deleteResult) {
                            evictCachedCounts(badgeNumberType);
                        }
                        if (callback != null) {
                            callback.onResult(deleteResult);
                        }
                    }
                });
            }
        };
        executor.execute(command);
    }

    /**
     * 获取未处理数字
     *
     * @param type     未处理数字类型
     * @param callback 结果回调
     */
    public void getBadgeCount(final int type, String subjectCode, final ValueCallback<Integer> callback) {
        // A cached value of 0 is a hit. Only -1, meaning absent, triggers a database read.
        final int cachedCount = findCachedCount(type, type, -1);
        if (cachedCount >= 0) {
            if (callback != null) {
                callback.onResult(cachedCount);
            }
            // On a cache hit the callback runs synchronously on the calling thread, before this
            // method returns.
            return;
        }
        Runnable command = new Runnable() {
            @Override
            public void run() {
                try {
                    // subjectCode is passed to the query but is not part of the cache key. A later
                    // call with another subjectCode returns the count cached for the first.
                    final int count = dao.queryCount(type, subjectCode);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cacheBadgeCount(type, type, -1, count);
                            if (callback != null) {
                                callback.onResult(count);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        executor.execute(command);
    }

    /**
     * 获取未处理数字
     *
     * @param badgeQueries 未处理数字查询列表
     * @param subjectCode  科目
     * @param callback     结果回调
     */
    public void getTotalBadgeCount(final List<BadgeQuery> badgeQueries, final String subjectCode, final ValueCallback<BatchCountResult> callback) {
        sumBadgeCounts(badgeQueries, 1, subjectCode, new ValueCallback<BatchCountResult>() {
            @Override
            public void onResult(BatchCountResult result) {
                if (result.getCount() > 0) {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                } else {
                    sumBadgeCounts(badgeQueries, 0, subjectCode, new ValueCallback<BatchCountResult>() {
                        @Override
                        public void onResult(BatchCountResult result) {
                            if (callback != null) {
                                callback.onResult(result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fans out one count lookup per query and calls back once with the total when all of them have
     * answered. An empty query list never reaches the size check, so the callback is never called.
     */
    private void sumBadgeCounts(List<BadgeQuery> badgeQueries, final int type, String subjectCode, final ValueCallback<BatchCountResult> callback) {
        // Results arrive in completion order, not query order. Only their sum is used, so the
        // order does not matter.
        final List<Integer> results = new ArrayList<>(badgeQueries.size());
        for (final BadgeQuery query : badgeQueries) {
            // The int `type` argument is passed as the lookup level, and the caller's subjectCode
            // string is passed as the owner filter.
            queryBadgeCount(query.getBadgeType(), query.getSubjectCode(), type, subjectCode, new ValueCallback<Integer>() {
                @Override
                public void onResult(Integer arg) {
                    results.add(arg);
                    // Cache hits answer synchronously inside this loop and database answers arrive
                    // later on the main thread. Both append to the same list, so completion is
                    // counted by size rather than by position.
                    if (results.size() == badgeQueries.size()) {
                        int sum = 0;
                        for (Integer temp : results) {
                            // Null results are skipped, so a missing count adds 0 to the sum.
                            if (temp != null) {
                                sum += temp;
                            }
                        }
                        if (callback != null) {
                            BatchCountResult result = new BatchCountResult();
                            result.setType(type);
                            result.setCount(sum);
                            callback.onResult(result);
                        }
                    }
                }
            });
        }
    }

    /**
     * Count for one (badge type, subject, level) triple, filtered in the database by owner. The
     * owner is not part of the cache key.
     */
    private void queryBadgeCount(final int badgeType, final int subjectCode, int level, String owner, final ValueCallback<Integer> callback) {
        int cachedResult = findCachedCount(badgeType, subjectCode, level);

        Log.d(TAG, "获取缓存结果："+"count="+cachedResult);
        if (cachedResult >= 0) {
            if (callback != null) {
                callback.onResult(cachedResult);
            }
            return;
        }
        Runnable command = new Runnable() {
            @Override
            public void run() {
                // No try/catch here. A database exception ends the task without a callback, and
                // sumBadgeCounts then never completes its batch.
                final int count = dao.countByDisplayMode(badgeType, subjectCode, level, owner);
                  Log.d(TAG, "获取数据库结果："+"count="+count);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // New entries are appended without removing older ones. findCachedCount
                        // returns the first match, so a duplicate key keeps the older value until
                        // eviction removes both.
                        cacheBadgeCount(badgeType, subjectCode, level, count);
                        if (callback != null) {
                            callback.onResult(count);
                        }
                    }
                });
            }
        };
        executor.execute(command);
    }

    /**
     * Linear scan over the cache list. Returns -1 when no entry matches, which callers read as a
     * miss because stored counts are compared with >= 0.
     */
    private int findCachedCount(int badgeType, int subjectCode, int level) {
        for (CacheEntry entry : cacheEntries) {
            if (badgeType == entry.getType() && subjectCode == entry.getSubjectCode() && level == entry.getLevel()) {
                return entry.getCount();
            }
        }
        return -1;
    }

    /**
     * Appends a new entry with the owner field left at 0.
     */
    private void cacheBadgeCount(int badgeType, int subjectCode, int level, int count) {
        CacheEntry entry = new CacheEntry();
        entry.setType(badgeType);
        entry.setSubjectCode(subjectCode);
        entry.setLevel(level);
        entry.setCount(count);
        cacheEntries.add(entry);
    }

    /**
     * Removes every entry whose type is at most badgeType and whose subjectCode is at least
     * badgeType. For entries stored by getBadgeCount, type equals subjectCode, so this removes
     * exactly that type. For level entries, the subject code acts as the upper bound of the match.
     */
    private void evictCachedCounts(int badgeType) {
        // An explicit iterator is used so entries can be removed during the scan without a
        // ConcurrentModificationException.
        for (Iterator<CacheEntry> it = cacheEntries.iterator(); it.hasNext(); ) {
            CacheEntry cacheEntry = it.next();
            if (badgeType >= cacheEntry.getType() && badgeType <= cacheEntry.getSubjectCode()) {
                it.remove();
            }
        }
    }

    /**
     * Cache record. owner is carried but never compared by findCachedCount or evictCachedCounts.
     */
    private static class CacheEntry {
        private int owner;
        private int type;
        private int subjectCode;
        private int count;
        private int level;

        public int getOwner() {
            return owner;
        }

        public void setOwner(int owner) {
            this.owner = owner;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSubjectCode() {
            return subjectCode;
        }

        public void setSubjectCode(int subjectCode) {
            this.subjectCode = subjectCode;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    /**
     * 描述：未处理数字查询
     */
    public static class BadgeQuery {
        private int badgeType;
        private int subjectCode;

        public int getBadgeType() {
            return badgeType;
        }

        public void setBadgeType(int badgeType) {
            this.badgeType = badgeType;
        }

        public int getSubjectCode() {
            return subjectCode;
        }

        public void setSubjectCode(int subjectCode) {
            this.subjectCode = subjectCode;
        }
    }

    /**
     * 描述：批量未处理数字查询结果
     */
    public static class BatchCountResult {
        private int type;
        private int count;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
