/*
 * Moves the history screen through four fixed JSON responses, one per click, by giving each to
 * applyServerResponse and then advancing the activity's page field. The cycle position is stored
 * on the activity, not on this listener, so any other code that reads or sets page shares it.
 */
package app.cashdeposit.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit.DepositStatusHistoryActivity;

public class HistoryStatusCycleClickListener implements View.OnClickListener {
    public final DepositStatusHistoryActivity activity;

    public HistoryStatusCycleClickListener(DepositStatusHistoryActivity activity) {
        this.activity = activity;
    }

    // Each click applies the sample response for the current status and moves on to the next one.
    @Override
    public void onClick(View v) {
        // page holds the next status to apply and advances 0, 1, 2, 3, then back to 0. A value
        // outside 0..3 matches no branch, so clicks do nothing and page stays stuck.
        if (activity.page == 0) {
            // In each payload, status is a digit string, while keyValueList and keyValueOfficer
            // are JSON arrays stored as strings, which is why the escapes are doubled. Their rows
            // can only be read after a second JSON parse. This first payload has an empty officer
            // array, unlike the other three.
            activity.applyServerResponse("{\"status\":\"0\",\"keyValueList\":\"[{\\\"key\\\":\\\"Nomor Referensi0\\\",\\\"value\\\":\\\"NTT000000011\\\"},{\\\"key\\\":\\\"Tanggal / Waktu\\\",\\\"value\\\":\\\"24-06-2020 11:00 \\\"},{\\\"key\\\":\\\"Transaksi\\\",\\\"value\\\":\\\"Setor Tunai\\\"},{\\\"key\\\":\\\"Rekening Tujuan\\\",\\\"value\\\":\\\"00011187964\\\"},{\\\"key\\\":\\\"Nama Nasabah\\\",\\\"value\\\":\\\"Andi Pratama\\\"},{\\\"key\\\":\\\"Nominal Setor Tunai\\\",\\\"value\\\":\\\"600000.00\\\"}]\",\"keyValueOfficer\":\"[]\"}");
            // page advances only after applyServerResponse returns. If that call throws, page
            // keeps its value and the next click retries the same status.
            activity.page = 1;
        } else if (activity.page == 1) {
            // The payloads for statuses 1 to 3 differ only in the status digit and in the number
            // added to the first key of each list, so each step shows up in the rows.
            activity.applyServerResponse("{\"status\":\"1\",\"keyValueList\":\"[{\\\"key\\\":\\\"Nomor Referensi1\\\",\\\"value\\\":\\\"NTT000000011\\\"},{\\\"key\\\":\\\"Tanggal / Waktu\\\",\\\"value\\\":\\\"24-06-2020 11:00 \\\"},{\\\"key\\\":\\\"Transaksi\\\",\\\"value\\\":\\\"Setor Tunai\\\"},{\\\"key\\\":\\\"Rekening Tujuan\\\",\\\"value\\\":\\\"00011187964\\\"},{\\\"key\\\":\\\"Nama Nasabah\\\",\\\"value\\\":\\\"Andi Pratama\\\"},{\\\"key\\\":\\\"Nominal Setor Tunai\\\",\\\"value\\\":\\\"600000.00\\\"}]\",\"keyValueOfficer\":\"[{\\\"key\\\":\\\"Account Officer1\\\",\\\"value\\\":\\\"Rina Wulandari\\\"},{\\\"key\\\":\\\"Nomor Karyawan\\\",\\\"value\\\":\\\"00012013\\\"},{\\\"key\\\":\\\"Kantor Cabang\\\",\\\"value\\\":\\\"KCU Kupang\\\"}]\"}");
            activity.page = 2;
        } else if (activity.page == 2) {
            activity.applyServerResponse("{\"status\":\"2\",\"keyValueList\":\"[{\\\"key\\\":\\\"Nomor Referensi2\\\",\\\"value\\\":\\\"NTT000000011\\\"},{\\\"key\\\":\\\"Tanggal / Waktu\\\",\\\"value\\\":\\\"24-06-2020 11:00 \\\"},{\\\"key\\\":\\\"Transaksi\\\",\\\"value\\\":\\\"Setor Tunai\\\"},{\\\"key\\\":\\\"Rekening Tujuan\\\",\\\"value\\\":\\\"00011187964\\\"},{\\\"key\\\":\\\"Nama Nasabah\\\",\\\"value\\\":\\\"Andi Pratama\\\"},{\\\"key\\\":\\\"Nominal Setor Tunai\\\",\\\"value\\\":\\\"600000.00\\\"}]\",\"keyValueOfficer\":\"[{\\\"key\\\":\\\"Account Officer2\\\",\\\"value\\\":\\\"Rina Wulandari\\\"},{\\\"key\\\":\\\"Nomor Karyawan\\\",\\\"value\\\":\\\"00012013\\\"},{\\\"key\\\":\\\"Kantor Cabang\\\",\\\"value\\\":\\\"KCU Kupang\\\"}]\"}");
            activity.page = 3;
        } else if (activity.page == 3) {
            activity.applyServerResponse("{\"status\":\"3\",\"keyValueList\":\"[{\\\"key\\\":\\\"Nomor Referensi3\\\",\\\"value\\\":\\\"NTT000000011\\\"},{\\\"key\\\":\\\"Tanggal / Waktu\\\",\\\"value\\\":\\\"24-06-2020 11:00 \\\"},{\\\"key\\\":\\\"Transaksi\\\",\\\"value\\\":\\\"Setor Tunai\\\"},{\\\"key\\\":\\\"Rekening Tujuan\\\",\\\"value\\\":\\\"00011187964\\\"},{\\\"key\\\":\\\"Nama Nasabah\\\",\\\"value\\\":\\\"Andi Pratama\\\"},{\\\"key\\\":\\\"Nominal Setor Tunai\\\",\\\"value\\\":\\\"600000.00\\\"}]\",\"keyValueOfficer\":\"[{\\\"key\\\":\\\"Account Officer3\\\",\\\"value\\\":\\\"Rina Wulandari\\\"},{\\\"key\\\":\\\"Nomor Karyawan\\\",\\\"value\\\":\\\"00012013\\\"},{\\\"key\\\":\\\"Kantor Cabang\\\",\\\"value\\\":\\\"KCU Kupang\\\"}]\"}");
            // Wrapping back to 0 restarts the cycle. From a fresh start, clicks one to five apply
            // statuses 0, 1, 2, 3 and then 0 again.
            activity.page = 0;
        }
    }
}
