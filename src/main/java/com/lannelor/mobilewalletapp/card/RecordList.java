package com.lannelor.mobilewalletapp.card;

import java.util.ArrayList;

public class RecordList {
    protected ArrayList<Record> entries;

    protected RecordList() {}

    public RecordList(byte[] data) {
        this.entries = new ArrayList<>();
        for (int i = 0; (i + 1) * 18 <= data.length; i++) {
            if (data[i * 18] == 97) {
                int len = data[(i * 18) + 1];
                byte[] record = new byte[len];
                System.arraycopy(data, (i * 18) + 2, record, 0, len);
                this.entries.add(new Record(record));
            }
        }
    }

    public ArrayList<Record> getEntries() {
        return this.entries;
    }
}
