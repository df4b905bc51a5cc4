/*
 * Numbers the school subjects 1 to 11 and gives each a Chinese name. The enum has no static
 * lookup, and it appears as the parameter type of GradeLevel.getGradeLsit.
 */
package com.elbevik.app.klxt.teacher.homework.enums;

public enum SubjectType {
        /**
         * The values run from 1 to 11 without gaps, so for each constant getValue() equals
         * ordinal() + 1; ENGLISH, for example, is ordinal 2 and value 3. Inserting a constant in
         * the middle would shift ordinal() but not the explicit numbers, so getValue() is the
         * number that stays stable.
         */
        CHINESE{//语文
            @Override
            public int getValue() {
                return 1;
            }

            @Override
            public String getName() {
                return "语文";
            }
        },MATH{
            @Override
            public int getValue() {
                return 2;
            }

            @Override
            public String getName() {
                return "数学";
            }
        },ENGLISH{
            @Override
            public int getValue() {
                return 3;
            }

            @Override
            public String getName() {
                return "英语";
            }
        },SCIENCE{
        	@Override
            public int getValue() {
                return 4;
            }

            @Override
            public String getName() {
                return "科学";
            }
        },PHYSICS{
        	@Override
            public int getValue() {
                return 5;
            }

            @Override
            public String getName() {
                return "物理";
            }
        },CHEMISTRY{
        	@Override
            public int getValue() {
                return 6;
            }

            @Override
            public String getName() {
                return "化学";
            }
        },BIOLOGY{
        	@Override
            public int getValue() {
                return 7;
            }

            @Override
            public String getName() {
                return "生物";
            }
        },GEOGRAPHY{
        	@Override
            public int getValue() {
                return 8;
            }

            @Override
            public String getName() {
                return "地理";
            }
        },POLITICS{
        	@Override
            public int getValue() {
                return 9;
            }

            @Override
            public String getName() {
                return "政治思品";
            }
        },HISTORY{
        	@Override
            public int getValue() {
                return 10;
            }

            @Override
            public String getName() {
                return "历史";
            }
        },HISTORYANDSOCIETY{
        	@Override
            public int getValue() {
                return 11;
            }

            @Override
            public String getName() {
                return "历史与社会";
            }
        };
        /**
         * Each constant must supply both methods. Nothing here checks for duplicate numbers, so a
         * new subject needs a value no other constant uses.
         */
        public abstract int getValue();
        public abstract String getName();

    }
