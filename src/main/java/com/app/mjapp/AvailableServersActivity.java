/*
 * Fetches the list of available servers once when the screen opens and shows it in a vertical
 * list. onCreate finds the views, creates the response callback, shows the progress bar and then
 * starts AvailableServersTask, which reports back through availableServerResponse.
 */
package com.app.mjapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mjapp.Adapters.AvailableServersAdapter;
import com.app.mjapp.Interfaces.AvailableServerInterface;
import com.app.mjapp.Models.AvailableServerModel;
import com.app.mjapp.Tasks.AvailableServersTask;
import com.app.mjapp.Utils.Constants;

import java.util.ArrayList;

public class AvailableServersActivity extends AppCompatActivity {
    private AvailableServerInterface mAvailableServerInterface;
    private RecyclerView rvAvailableServers;
    private ArrayList<AvailableServerModel> mModelArrayList;
    private ProgressBar mProgressBar;
    private TextView tvTitle;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_servers);
        init();
        // The callback must exist before the task starts, because the task is built with it.
        setupInterfaces();
        mProgressBar.setVisibility(View.VISIBLE);
        new AvailableServersTask(mAvailableServerInterface).execute(Constants.SERVER_URL+"available_servers");
    }

    private void init(){
        tvTitle=findViewById(R.id.tvTitle);
        ivBack=findViewById(R.id.ivBack);
        rvAvailableServers=findViewById(R.id.rvAvailableServer);
        rvAvailableServers.setLayoutManager(new LinearLayoutManager(this));
        mProgressBar=findViewById(R.id.progressBar);
        // Kept hidden until onCreate starts the request.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    private void setupInterfaces(){
        mAvailableServerInterface= new AvailableServerInterface() {
            @Override
            public void availableServerResponse(String error, ArrayList<AvailableServerModel> models) {
                mProgressBar.setVisibility(View.INVISIBLE);
                // A null error sets a fresh adapter over the returned models; any error leaves the
                // list as it was and shows a toast. The progress bar is hidden in both cases.
                if(error==null){
                    rvAvailableServers.setAdapter(new AvailableServersAdapter(AvailableServersActivity.this,models));
                }else{
                    Toast.makeText(AvailableServersActivity.this, Constants.ERROR_MESSAGE,Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
}
