/*
 * Declares bulk insert, full delete and full read of stored HjyInfo rows.
 */
package com.elbevik.app.klxt.teacher.account.storage;

import com.elbevik.app.klxt.teacher.account.model.HjyInfo;

import java.util.List;

public interface HjyDao {

    void insertAll(List<HjyInfo> hjyInfos);

    void clearAll();

    List<HjyInfo> getAll();
}
