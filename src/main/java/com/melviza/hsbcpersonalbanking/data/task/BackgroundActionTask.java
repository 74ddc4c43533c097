/*
 * Runs an entity refresh on a background thread. The AsyncTask entry point casts its arguments and
 * passes them to runAction. runAction builds a new loader from the stored context, refreshes the
 * entities and returns an empty string as the task result.
 */
package com.melviza.hsbcpersonalbanking.data.task;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;

public class BackgroundActionTask extends CallbackTask {
	
	private Context context;

	public BackgroundActionTask(final Context context, ActivityCallback taskOwner, int ref) {
		super(taskOwner, ref);
		if (context == null) {
			throw new IllegalArgumentException("owner must not be null");
		}
		this.context = context;
	}
	
	protected String runAction(EntityLoader... arg0) {
		EntityLoader loader = new EntityLoader(context);
		loader.refreshEntities();
		return "";
	}
	
	@Override
	protected Object doInBackground(Object[] arg0) {
		return runAction((EntityLoader[])arg0);
	}
	
}
