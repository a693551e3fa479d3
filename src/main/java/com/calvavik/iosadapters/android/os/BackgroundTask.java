package com.calvavik.iosadapters.android.os;

import android.os.AsyncTask;

import com.calvavik.utils_common.ErrorLogger;

import java.util.concurrent.RejectedExecutionException;

/**
 * Class for implementing background tasks
 */
public abstract class BackgroundTask 
{
	
	//track number of concurrent background tasks
	private static int runningCount;
	/**
	 * Cap on tasks sent to the thread pool; lowered to the running count when the pool rejects a
	 * task.
	 */
	private static int maxConcurrent = 128;

	private AsyncTask<Void, Void, Boolean> asyncTask;


	public BackgroundTask()
	{
		initTask();
	}


	private void initTask()
	{
		asyncTask = new AsyncTask<Void, Void, Boolean>()
		{
			@Override
			protected Boolean doInBackground(Void... params)
			{				
				return runInBackground();
			}


			@Override
			protected void onCancelled() 
			{		
				super.onCancelled();
				onCancelled2();

				//concurrent complete: a cancelled task gets no onPostExecute
				runningCount--;
			}


			@Override
			protected void onPostExecute(Boolean res)
			{
				// res comes from the primitive boolean returned by runInBackground, so it is never
				// null.
				onPostExecute2(res.booleanValue());

				//concurrent complete
				runningCount--;
			}


			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				onPreExecute2();
			}

		};
	}
	
	
	public final boolean cancel(boolean mayInterruptIfRunning)
	{
		return asyncTask.cancel(mayInterruptIfRunning);
	}


	/**
	 * An AsyncTask runs only once, so execute may be called at most once per instance.
	 */
	public final BackgroundTask execute()
	{
		// track number of running tasks
		runningCount++;

		// use the thread pool below the limit, the serial executor otherwise
		if(runningCount < maxConcurrent)
		{
			try
			{
				// Below the cap, tasks run in parallel; with the cap at 128, the 128th concurrent
				// task goes to the serial executor instead.
				asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			} catch (RejectedExecutionException rex)
			{
				ErrorLogger.logException("AsyncTask Rejected at : " + runningCount, rex);

				// throttle back concurrent executions: the cap drops below the current count, so
				// later tasks go serial, and this task runs on the serial executor too (as a new
				// AsyncTask, since a rejected one cannot be executed again).
				maxConcurrent = runningCount - 1;
				initTask();
				asyncTask.execute();
			}
		} else
		{
			// execute() uses the serial executor, so these tasks run one at a time.
			asyncTask.execute();
		}
		return this;
	}

	protected void onCancelled2() {}

	
	protected void onPostExecute2(boolean result) {}


	protected void onPreExecute2() {}

	
	protected abstract boolean runInBackground();
	
	
   /**
    * Equality, hash and text are those of the wrapped AsyncTask: two wrappers are equal when they
    * wrap the same task.
    */
   @Override
   public boolean equals(Object object)
    {
	    return object instanceof BackgroundTask && asyncTask.equals(((BackgroundTask) object).asyncTask);
    }


   @Override
   public int hashCode()
    {
	    return asyncTask.hashCode();
    }


   @Override
   public String toString()
    {
	    return asyncTask.toString();
    }
	
}
