/*
 * Holds the latest booking record statistics in one shared instance and pushes every new value to
 * subscribers. The value comes from a server fetch or from a direct update call. loadBookingRecord
 * passes its result through updateBookingRecord, so both paths store the value and notify in the
 * same way. A failed fetch leaves the stored value and the listeners untouched.
 */
package com.selveren.finace.services;

import com.selveren.finace.model.BookingRecordBean;
import com.selveren.finace.model.BookingRecordRootBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约记录统计，变更时通知订阅者
 */
public final class BookingRecordManager {
	public interface BookingRecordListener {
		void onBookingRecordChanged(BookingRecordBean bookingRecord);
	}

	private  static BookingRecordManager instance = null;
	private List<BookingRecordListener> listeners = new ArrayList<BookingRecordListener>();
	/**
	 * Stays null until the first successful load or direct update.
	 */
	private BookingRecordBean bookingRecord;

	public static synchronized BookingRecordManager getInstance() {
		if (instance == null) {
			instance = new BookingRecordManager();
		}
		return instance;
	}

	/**
	 * Returns the cached value without fetching, so it may be null or out of date.
	 */
	public BookingRecordBean getBookingRecord() {
		return bookingRecord;
	}

	public void loadBookingRecord() {
		ApiClient.post(RequestBuilder
				.forCommand("get_booking_record_statistics").build(),
				new HttpCallback<BookingRecordRootBean>() {
			@Override
			public void handleSuccess(BookingRecordRootBean rootBean) {
				// Routed through updateBookingRecord so a server result also reaches the
				// listeners.
				updateBookingRecord(rootBean.getData());
			}

			@Override
			public void handleFailure(String error) {
			}
		});
	}

	/**
	 * Replaces the stored value, even with null, and always notifies. An unchanged value is
	 * announced again.
	 */
	public void updateBookingRecord(BookingRecordBean bookingRecord) {
		this.bookingRecord = bookingRecord;

		// 通知所有的订阅者预约记录已经发生变更
		for (BookingRecordListener listener : listeners) {
			listener.onBookingRecordChanged(bookingRecord);
		}
	}

	/**
	 * Uses equals, so a listener that is already registered is not added a second time.
	 */
	public void addListener(BookingRecordListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(BookingRecordListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
}
