/*
 * Defines the download table's name and column names, a projection array listing all eleven
 * columns in a fixed order, and an enum whose values are positions in that array. DownloadColumns
 * extends BaseColumns, so it also carries the _ID and _COUNT names.
 */
package com.brilania.wpapps.db;

import android.provider.BaseColumns;

public class TableInfo {
    public final static String TABLE_DOWNLOAD = "Downloads";

    public static String[] PROJECTION_DOWNLOAD = {
            TableInfo.DownloadColumns.COLUMN_TITLE,
            TableInfo.DownloadColumns.COLUMN_URL,
            TableInfo.DownloadColumns.COLUMN_FILEPATH,
            TableInfo.DownloadColumns.COLUMN_PROGRESS,
            TableInfo.DownloadColumns.COLUMN_SIZE,
            TableInfo.DownloadColumns.COLUMN_STATUS,
            TableInfo.DownloadColumns.COLUMN_TOTAL_SIZE,
            TableInfo.DownloadColumns.COLUMN_SPEED,
            TableInfo.DownloadColumns.COLUMN_DOWNLOAD_EXTENSION,
            TableInfo.DownloadColumns.COLUMN_DOWNLOAD_FILE_TYPE,
            TableInfo.DownloadColumns.COLUMN_DOWNLOAD_TIME
    };

    /**
     * Each constant wraps one index from 0 to 10 into PROJECTION_DOWNLOAD, and getValue returns
     * it; for example DOWNLOAD_STATUS gives 5, the position of the status column.
     */
    public enum PROJECTION_DOWNLOAD_INDEX {
        DOWNLOAD_DATETIME(0),
        DOWNLOAD_RATE(1),
        DOWNLOAD_DESCRIPTION(2),
        DOWNLOAD_PROGRESS(3),
        DOWNLOAD_SIZE(4),
        DOWNLOAD_STATUS(5),
        DOWNLOAD_TOTAL_SIZE(6),
        DOWNLOAD_SPEED(7),
        DOWNLOAD__EXTENSION(8),
        DOWNLOAD_FILE_TYPE(9),
        DOWNLOAD_TIME(10);

        int mValue;

        private PROJECTION_DOWNLOAD_INDEX(final int newValue) {
            this.mValue = newValue;
        }

        public int getValue() {
            return this.mValue;
        }
    }
    /**
     * These strings are the literal column names used in DownloadDataManager's where clauses and
     * ContentValues. Its url clauses write the literal url directly, so COLUMN_URL and those
     * clauses must change together.
     */
    public interface DownloadColumns extends BaseColumns {
        String COLUMN_TITLE = "title";
        String COLUMN_URL = "url";
        String COLUMN_FILEPATH = "file_path";
        String COLUMN_PROGRESS = "progress";
        String COLUMN_SIZE = "size";
        String COLUMN_STATUS = "status";
        String COLUMN_SPEED = "speed";
        String COLUMN_TOTAL_SIZE = "total_size";
        String COLUMN_DOWNLOAD_EXTENSION = "downloadExtension";
        String COLUMN_DOWNLOAD_FILE_TYPE = "downloadFileType";
        String COLUMN_DOWNLOAD_TIME = "downloadTime";
    }
}
