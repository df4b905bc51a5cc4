/*
 * Lists textbook volumes: 1 for the first volume, 2 for the second and 3 for all. It offers
 * lookups by number, which scan values() in declaration order, and a builder that turns the
 * volumes into a list of BookVolumesInfo.
 */
package com.elbevik.app.klxt.teacher.homework.enums;

import com.elbevik.app.klxt.teacher.homework.model.BookVolumesInfo;

import java.util.ArrayList;
import java.util.List;

public enum VolumeType {
        FIRSTVOLUME{//上册
            @Override
            public int getValue() {
                return 1;
            }

            @Override
            public String getName() {
                return "上册";
            }
        },TWOVOLUME{
            @Override
            public int getValue() {
                return 2;
            }

            @Override
            public String getName() {
                return "下册";
            }
        },ALLVOLUME{
            @Override
            public int getValue() {
                return 3;
            }

            @Override
            public String getName() {
                return "全部";
            }
        };
        public abstract int getValue();
        public abstract String getName();

        /**
         * Returns null for any number other than 1, 2 or 3.
         */
        public static VolumeType getItem(int value) {
            for (VolumeType item : values()) {
                if (item.getValue() == value) {
                    return item;
                }
            }
            return null;
        }
        /**
         * Returns an empty string rather than null when the number matches no volume.
         */
        public static String getItemName(int value) {
            for (VolumeType item : values()) {
                if (item.getValue() == value) {
                    return item.getName();
                }
            }
            return "";
        }
        
        /**
         * Builds a new list with one BookVolumesInfo per constant, each holding that constant's
         * name and value. Tracing the loop: 上册 (1) is appended, then 下册 (2), then ALLVOLUME is
         * inserted at the front, giving 全部 (3), 上册 (1), 下册 (2).
         */
        public static List<BookVolumesInfo> getVolumesLsit(){//书册
        	List<BookVolumesInfo> list = new ArrayList<BookVolumesInfo>();
        	for (VolumeType item: VolumeType.values()){
        		BookVolumesInfo info = new BookVolumesInfo();
        		info.setName(item.getName());
        		info.setValue(item.getValue());
        		// Inserting at index 0 instead of appending is what puts the all-volumes entry
        		// first. Because ALLVOLUME is declared last, the other entries are already in
        		// declaration order when it is placed ahead of them.
        		if(item == ALLVOLUME){
        			list.add(0, info);
        		}else {
        			list.add(info);
				}
			}
        	return list;
        }

}
