package rentatec.unitrackadmin_com;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the tracking server. The base URL is the server's android_api
 * folder, unless the system property "unitrack.base_url" points elsewhere. Answers are handed
 * to the callbacks on the main thread, since they touch views.
 */
public class ApiUtils {
    public static final String BASE_URL = "http://tracker-admin.example/android_api/";

    public static UserService getUserService() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("unitrack.base_url", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build()
                .create(UserService.class);
    }
}
