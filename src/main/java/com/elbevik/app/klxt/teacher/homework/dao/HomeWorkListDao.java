/*
 * Declares the storage operations for homework list rows scoped by user code: bulk insert,
 * deletion by list type or category, and reads filtered by those integer columns.
 */
package com.elbevik.app.klxt.teacher.homework.dao;

import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;

import java.util.List;

/**
 * 作业列表数据访问对象
 */
public interface HomeWorkListDao {
    
    void insertAll(List<HomeWorkListInfo> list);
    
    void deleteByUserAndListType(String userCode, int listType);
    
    void deleteByUserAndCategory(String userCode, int category);

    List<HomeWorkListInfo> getByListTypeExcludingCategory(String userCode, int listType, int category);

    List<HomeWorkListInfo> getByCategory(String userCode, int category);
}
