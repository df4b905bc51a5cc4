/*
 * Describes school grades, each with a numeric value, a Chinese name and a GBK code, and converts
 * between numbers and names. For every constant getGBK() returns the same number as getValue(): 1
 * to 6 for the primary grades and 11 to 13 for the three junior-middle grades. The static helpers
 * scan values() in declaration order. getGradeLsit builds GradeInfo entries for the primary grades
 * only.
 */
package com.elbevik.app.klxt.teacher.homework.enums;

import com.elbevik.app.klxt.teacher.common.model.GradeInfo;

import java.util.ArrayList;
import java.util.List;

public enum GradeLevel {
        GRADEONE{//一年级
            @Override
            public int getValue() {
                return 1;
            }

            @Override
            public String getName() {
                return "一年级";
            }

			@Override
			public int getGBK() {
				return 1;
			}
        },GRADETWO{
            @Override
            public int getValue() {
                return 2;
            }

            @Override
            public String getName() {
                return "二年级";
            }
            
            @Override
			public int getGBK() {
				return 2;
			}
        },GRADETHREE{
            @Override
            public int getValue() {
                return 3;
            }

            @Override
            public String getName() {
                return "三年级";
            }
            
            @Override
			public int getGBK() {
				return 3;
			}
        },GRADEFOUR{
            @Override
            public int getValue() {
                return 4;
            }

            @Override
            public String getName() {
                return "四年级";
            }
            
            @Override
			public int getGBK() {
				return 4;
			}
        },GRADEFIVE{
            @Override
            public int getValue() {
                return 5;
            }

            @Override
            public String getName() {
                return "五年级";
            }
            
            @Override
			public int getGBK() {
				return 5;
			}
        },GRADESIX{
            @Override
            public int getValue() {
                return 6;
            }

            @Override
            public String getName() {
                return "六年级";
            }
            
            @Override
			public int getGBK() {
				return 6;
			}
        },
        /**
         * The junior-middle constants jump to 11, 12 and 13, so no constant uses 7 to 10.
         * getItemName covers that gap by range.
         */
        GRADECHUYI{
            @Override
            public int getValue() {
                return 11;
            }

            @Override
            public String getName() {
                return "初一";
            }
            
            @Override
			public int getGBK() {
				return 11;
			}
        },
        GRADECHUER{
            @Override
            public int getValue() {
                return 12;
            }

            @Override
            public String getName() {
                return "初二";
            }
            
            @Override
			public int getGBK() {
				return 12;
			}
        },
        GRADECHUSAN{
            @Override
            public int getValue() {
                return 13;
            }

            @Override
            public String getName() {
                return "初三";
            }
            
            @Override
			public int getGBK() {
				return 13;
			}
        };
        public abstract int getValue();
        public abstract String getName();
        public abstract int getGBK();

        /**
         * Returns null for any number without a constant, such as 7, 10 or 14.
         */
        public static GradeLevel getItem(int value) {
            for (GradeLevel item : values()) {
                if (item.getValue() == value) {
                    return item;
                }
            }
            return null;
        }
        /**
         * When no constant matches, the result falls back by range: 7 to 10 gives "初中", 14 or more
         * gives "高中", and 0, negatives and other unmatched numbers give "". So 9 gives "初中" and 15
         * gives "高中". The values 11 to 13 are caught by the loop first, so 12 gives "初二" and never
         * reaches the range checks.
         */
        public static String getItemName(int value) {
            for (GradeLevel item : values()) {
                if (item.getValue() == value) {
                    return item.getName();
                }
            }
            if(value>=7&& value<=10){
            	return "初中";
            }else if(value>=14){
            	return "高中";
            }
            return "";
        }
        
		/**
		 * Returns the matching constant's GBK code, which equals its value, and otherwise returns
		 * the input unchanged. Either way the result equals the argument, so 3 gives 3 and 20
		 * gives 20.
		 */
		public static int getGBK(int value) {
			for (GradeLevel item : values()) {
				if (item.getValue() == value) {
					return item.getGBK();
				}
			}
			return value;
		}
		
	    /**
	     * Keeps only constants whose value is 6 or less, which gives the six primary grades in
	     * declaration order. A new list is built on each call.
	     */
	    public static List<GradeInfo> getGradeLsit(SubjectType subject){
	    	List<GradeInfo> list = new ArrayList<GradeInfo>();
	    	for(GradeLevel item : GradeLevel.values()){
	    		if(item.getValue()<=6){
		    		GradeInfo info = new GradeInfo();
		    		// Adding "" converts the int to its decimal string, so 4 becomes "4".
		    		info.setCodeGBK(item.getValue()+"");
		    		info.setGradeName(item.getName());
		    		list.add(info);
	    		}
	    	}
	    	return list;
	    }
        
}
