/*
 * Queues report uploads on one shared background thread. send wraps the parameters in a
 * ReportUploadTask and hands it to a single-thread executor, so uploads run one at a time in the
 * order send was called.
 */
package com.syronix.datareport;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads report events one after another on a background thread (each as a ReportUploadTask).
 */
public class ReportSender {
    private static final ReportSender instance = new ReportSender();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ReportSender getInstance() {
        return instance;
    }

    private ReportSender() {
    }

    public void send(Map<String, Object> params) {
        executor.execute(new ReportUploadTask(params));
    }
}
