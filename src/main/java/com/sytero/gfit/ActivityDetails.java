/*
 * Summarizes one day of per-minute sleep states into minutes of deep sleep, light sleep and awake
 * time. The four public totals start at -1, and the first getter call on any of them runs
 * processSleepData, which fills all four at once. That method changes the minute array in place
 * before counting. It widens each sleep onset with light minutes, turns short deep runs into light
 * sleep, then counts each state. Finally it counts awake gaps between the first and last nonzero
 * minutes from 9:00 to 21:00.
 */
package com.sytero.gfit;

import java.util.Calendar;

public class ActivityDetails {
    int MAX_PER_DAY_MIN = 24*60;

    private static final int DEEP_SLEEP = 2;
    private static final int LIGHT_SLEEP = 1;

    /**
     * A value of -1 marks a figure as not yet computed; once processSleepData has run, every
     * getter returns the cached value.
     */
    public int totalSleep = -1;
    public int deepSleep  = -1;
    public int ligthSeep  = -1;
    public int awakeTime  = -1;
    public Calendar curDate;

    public int getTotalSleep() {
        if (totalSleep == -1) {
            processSleepData();
        }
        return totalSleep;
    }

    public int getDeepSleep() {
        if (deepSleep == -1) {
            processSleepData();
        }
        return deepSleep;
    }

    public int getLigthSeep() {
        if (ligthSeep == -1) {
            processSleepData();
        }
        return ligthSeep;
    }

    public int getAwakeTime() {
        if (awakeTime == -1) {
            processSleepData();
        }
        return awakeTime;
    }

    public Calendar getCurDate() {
        return curDate;
    }

    String [] arr = new String[MAX_PER_DAY_MIN];

    public String[] getSleepList() {
        return sleepList;
    }

    public String[] sleepList;

    /**
     * One slot per minute of the day; processSleepData reads 0 as awake, 1 as light, 2 as deep,
     * and counts 3 with the deep minutes.
     */
    private int[] sleepIntArray = new int[MAX_PER_DAY_MIN];

    private void processSleepData() {
        int ligthMinutes = 0;
        int deepMinutes  = 0;

        // mark the five minutes before each sleep onset as light sleep
        for (int i=5;i<MAX_PER_DAY_MIN - 1;i++) {
            // A zero minute followed by a nonzero one turns minutes i down to i-4 light; starting
            // i at 5 keeps j at index 1 or above.
            if ((sleepIntArray[i] == 0) && (sleepIntArray[i+1] > 0)) {
                for (int j=i;j>i-5;j--)
                    sleepIntArray[j] = LIGHT_SLEEP;
            }
        }

        // deep sleep runs shorter than 10 minutes count as light sleep
        for (int i=0; i < MAX_PER_DAY_MIN; i++) {
            if (sleepIntArray[i] != DEEP_SLEEP)
                continue;

            int startDeep = i;
            while ((i < MAX_PER_DAY_MIN) && (sleepIntArray[i] == DEEP_SLEEP))
                i++;

            // A deep run that reaches the day's last minute stays deep.
            if (i == MAX_PER_DAY_MIN)
                break;

            int numberDeep = i - startDeep;
            // Example: deep minutes 100 to 106 leave i at 107, so numberDeep is 7 and minutes 106
            // down to 100 become light.
            if (numberDeep < 10) {
                for (int k = (i-1);k>=startDeep;k--)
                    sleepIntArray[k] = LIGHT_SLEEP;
            }
        }

        for (int i=0;i < MAX_PER_DAY_MIN;i++) {
            switch (sleepIntArray[i]) {
                case DEEP_SLEEP: deepMinutes++; break;
                case LIGHT_SLEEP: ligthMinutes++; break;
                case 3: deepMinutes++;
            }
        }

        // first recorded minute between 9:00 and 21:00
        int firstWakeUp = 0;
        int alarmMin = 9*60;
        for (int i=alarmMin; i < 21*60; i++) {
            if (sleepIntArray[i] > 0) {
                firstWakeUp = i;
                break;
            }
        }
        // last recorded minute between 9:00 and 21:00
        int lastWakeUp = 0;
        // This scan stops above minute 540, and lastWakeUp stays 0 if no nonzero minute is found.
        for (int i=21*60; i > alarmMin; i--) {
            if (sleepIntArray[i] > 0) {
                lastWakeUp = i;
                break;
            }
        }

        int awakeMinutes = 0;
        // Only zero minutes from firstWakeUp up to, but not including, lastWakeUp count as awake;
        // if either bound stayed 0 the count stays 0.
        if ((firstWakeUp > 0) && (lastWakeUp > 0)) {
            for (int i = firstWakeUp;i<lastWakeUp;i++) {
                switch (sleepIntArray[i]) {
                    case 3: {
                        break;
                    }
                    case DEEP_SLEEP: {
                        break;
                    }
                    case LIGHT_SLEEP: {
                        break;
                    }
                    case 0: {
                        awakeMinutes++;
                    }
                }
            }
        }

        deepSleep = deepMinutes;
        ligthSeep = ligthMinutes;
        awakeTime = awakeMinutes;
        // Awake minutes are not part of the total.
        totalSleep = deepMinutes + ligthMinutes;
    }

}
