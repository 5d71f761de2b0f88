/*
 * Turns the phone into a remote for a PC presentation: touch-pad moves, the volume keys and the
 * prev/next buttons become short text commands sent through TCPMessageSender, while
 * ServiceConnector is told when presentation mode starts and stops. The shared flag
 * CommonDataArea.presActivityRunning drives two loops started in onCreate. One is a UI-thread
 * handler that refreshes the PC/BLE status line every two seconds. The other is a background
 * thread that forwards pad moves and sends an idle message. Clearing the flag in closePresentation
 * or onDestroy ends both loops. The connect toggle saves the server address and opens or closes
 * the TCP link on a worker thread, and runTimer reflects the link state back into the toggle and
 * an elapsed-time display.
 */
package com.sytero.gfit;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ServiceConnector;
import com.sytero.gfit.utility.TCPMessageSender;
import com.sytero.gfit.utility.Utility;

public class PresentationActivity extends AppCompatActivity {
    /**
     * Command codes placed in mouseThreadCMD to tell the sender thread which action to forward
     * after it sees pad input.
     */
    final static int CMD_MOUSEMOVE =100;
    final static int CMD_NEXT= 101;
    final static int CMD_PREV= 102;
    final static int CMD_PRESMODE_IN= 103;


    ImageView conStatusIco;

    EditText ipeditText;
    boolean ipConnected;
    TextView tcpStatusTXT;
    TextView timerTv;
    TextView timeTv;
    Button exitBtn;

    ImageView mousePad;
    long timerMinute;
    ToggleButton connectBtn;
    ProgressBar progressBar;
    boolean mScreenVisible;
    final Handler handle = new Handler();
    long startTime;
    int mousePos=0;
    /**
     * Number of status checks to wait before a pending connection is shown as failed.
     * onClickConnect sets it to 4, and both the status loop and runTimer count it down, so each
     * failed check by either one uses up part of the grace.
     */
    int connectionRequested=0;
    long lastSendTime;
    /**
     * Set by the touch handler on the UI thread and cleared by the sender thread. A burst of moves
     * between two loop passes therefore forwards only the latest mouseX/mouseY.
     */
    boolean mousePadUseDetected=false;
    int mouseX=0, mouseY=0;
    int mouseThreadCMD= 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Presentation");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ipConnected = false;



        ipeditText = findViewById(R.id.ip_editTxt);

        timerTv = findViewById(R.id.timer_text);
        tcpStatusTXT = findViewById(R.id.tcpstatusTXT);
        connectBtn = findViewById(R.id.connect_button);
        mousePad = (ImageView) findViewById(R.id.mousepad);
        conStatusIco = (ImageView) findViewById(R.id.imageView);

        CommonDataArea.binSpeed = false;

        mousePad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int maxRange = 500;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:                             //Detected touch on mouse pad
                    case MotionEvent.ACTION_MOVE:
                        float height = view.getHeight();
                        float width = view.getWidth();
                        float x = motionEvent.getX();   //In Px
                        float y = motionEvent.getY();   //In Px
                       // Dividing by height/1000 maps the touch to 0..1000, and subtracting 500
                       // centres it. For example, on an 800 px pad a touch at y = 200 gives 200 /
                       // 0.8 = 250, minus 500 = -250, and the bottom edge gives about +500. The
                       // same variable is then reused for x.
                       int scaled = (int)  (y / (height / (2 * maxRange)) );   //Scale raw y to -500..500
                        scaled -= maxRange;
                        mouseY =  scaled;
                        scaled = (int)  (x / (width / (2 * maxRange))) ;  //Scale raw x to -500..500
                        scaled -= maxRange;
                        mouseX = scaled;
                        mouseThreadCMD = CMD_MOUSEMOVE;
                        mousePadUseDetected = true;
                }
                // Always returns true so the pad keeps receiving MOVE events after the DOWN; UP
                // and other actions pass through the switch without changing anything.
                return true;
            }
        });



        ipeditText.getBackground().mutate().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);


        // Prefills the field with the address from the last connect; the empty default leaves it
        // blank on first use.
        String storedIP = getSharedPreferences("PresentationConfig", MODE_PRIVATE).getString("MouseServIP", "");
        CommonDataArea.mouseServerIP = storedIP;
        ipeditText.setText(storedIP);

        CommonDataArea.presActivityRunning = true;
       CommonDataArea.stopLaunchFitnessMain = true;

        // Sent on every open, before any PC link exists; closePresentation and the disconnect
        // branch send the matching "83 0".
        ServiceConnector.Send("83 1\r\n");

        new Handler().postDelayed(new Runnable() {
            public void run() {
            }
        }, 4000);

        final Handler connectionCheckHandler = new Handler();
        // First runs one second after creation, then reposts itself every two seconds. The status
        // text combines the TCP link with the BLE link and binSpeed, and a connected low-speed
        // link calls CheckBinSpeed on every pass.
        connectionCheckHandler.postDelayed(new Runnable() {
            public void run() {
        try {
            if (TCPMessageSender.IsConnected()) {
                if (CommonDataArea.sppConnected) {
                    if (CommonDataArea.binSpeed) {
                        tcpStatusTXT.setText("PC->Connected: BLE ->Connected HS");
                    } else {
                        tcpStatusTXT.setText("PC->Connected: BLE ->Connected LS");
                        ServiceConnector.CheckBinSpeed(PresentationActivity.this);
                    }
                } else {
                    tcpStatusTXT.setText("PC->Connected: BLE->Disconnected");
                }
                conStatusIco.setImageResource(R.drawable.connected);
            } else {
                // While a connect is pending, the disconnected icon and text are held back for the
                // remaining counted checks.
                if(connectionRequested> 0) {
                    connectionRequested = connectionRequested-1; //Give 4 time extension
                }else {
                    conStatusIco.setImageResource(R.drawable.disconnected);
                    if (CommonDataArea.sppConnected) {
                        if (CommonDataArea.binSpeed)
                            tcpStatusTXT.setText("PC->Disconnected: BLE->Connected HS");
                        else
                            tcpStatusTXT.setText("PC->Disconnected: BLE->Connected LS");
                    } else tcpStatusTXT.setText("PC->Disconnected: BLE->Disconnected ");
                }
            }
        }catch (Exception ex){
            // Returning here still runs the finally block, so an exception in one pass does not
            // stop the polling.
            return;
        }finally {
            // Rescheduling stops once closePresentation or onDestroy clears presActivityRunning.
            if(CommonDataArea.presActivityRunning)connectionCheckHandler.postDelayed(this, 2000);
            }
            }
        }, 1000);




                // Sender loop that runs until presActivityRunning is cleared and acts only while
                // TCPMessageSender reports a connection. Because the catch sits outside the while,
                // any exception ends the thread for good.
                new Thread(new Runnable() {
                   public void run() {
                        try {
                           while(CommonDataArea.presActivityRunning) {
                               if(TCPMessageSender.IsConnected()) {
                                   if(mousePadUseDetected){
                                       // Each forwarded command counts as traffic and pushes back
                                       // the idle message sent below.
                                       CommonDataArea.lastTCPSendTime = System.currentTimeMillis();
                                       mousePadUseDetected= false;
                                       switch (mouseThreadCMD) {
                                           case CMD_MOUSEMOVE:
                                               mouseMove(mouseX, mouseY);
                                               break;
                                           case CMD_NEXT:
                                               nextPage();
                                               break;
                                           case CMD_PREV:
                                               prevPage();
                                               break;
                                       }
                                   }else {
                                       // With no pending pad input the loop sleeps 100 ms, then
                                       // sends "30" if nothing has been sent for over 20 s. For
                                       // example, a last send at t = 0 makes the next idle send
                                       // happen at the first check after t = 20 000 ms.
                                       Thread.sleep(100);
                                       if ((System.currentTimeMillis() - CommonDataArea.lastTCPSendTime) > 20000) { // Send every 20 sec
                                           TCPMessageSender.sendCommandInsta("30\r\n");
                                           CommonDataArea.lastTCPSendTime = System.currentTimeMillis();
                                       }
                                   }
                               }
                            }
                           }catch (Exception e) {
                        }
                    } }).start();





    }


    public void onClickConnect(View v) {
        // The toggle's new checked state decides the action. The typed address goes into
        // CommonDataArea and preferences before the worker thread starts Connect.
        if(((ToggleButton) v).isChecked()) {
           CommonDataArea.mouseServerIP = ipeditText.getText().toString();
            SharedPreferences.Editor editor = getSharedPreferences("PresentationConfig", MODE_PRIVATE).edit();
            editor.putString("MouseServIP", CommonDataArea.mouseServerIP);
            editor.apply();
             connectionRequested=4;
            new Thread(new Runnable() {public void run() {TCPMessageSender.Connect();}}).start();
            ServiceConnector.Send("83 1\r\n");
            // Start point for the elapsed time that runTimer shows once ipConnected becomes true.
            startTime = System.currentTimeMillis();
        } else {
            // Clearing the grace count lets the next status check show the disconnected state at
            // once.
            connectionRequested= 0;
            new Thread(new Runnable() {public void run() {TCPMessageSender.Disconnect();}}).start();
            ServiceConnector.Send("83 0\r\n");
        }
    }

    @Override
     public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            // Both volume keys are consumed on down and up, so the system volume does not change.
            // Only the down event sends, and only when runTimer last saw the link up.
            case KeyEvent.KEYCODE_VOLUME_UP:

                if (action == KeyEvent.ACTION_DOWN) {
                    new Thread(new Runnable() {
                        public void run() {
                            if(ipConnected)nextPage();
                        }
                    }).start();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    new Thread(new Runnable() {
                        public void run() {
                            if(ipConnected)prevPage();
                        }
                    }).start();
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }




    /**
     * Shared exit path for the home button and back. It switches presentation mode off in
     * ServiceConnector, clears the flags that keep the status loop and sender thread running, and
     * disconnects on a worker thread before finishing.
     */
    void closePresentation(){
        ServiceConnector.Send("83 0\r\n");
        mScreenVisible = true;
        CommonDataArea.presActivityRunning = false;
        CommonDataArea.stopLaunchFitnessMain = false;
        new Thread(new Runnable() {public void run() {TCPMessageSender.Disconnect();}}).start();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            closePresentation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        closePresentation();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mScreenVisible = true;
        CommonDataArea.presActivityRunning = true;
       // When Utility reports no network, presentation mode is switched off on the service side at
       // each resume.
       if(!Utility.isOnline(this)){
            ServiceConnector.Send("83 0\r\n");
        }
        runTimer();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Ends the runTimer loop; onResume starts it again. The status loop and the sender thread
        // are started only in onCreate, so they keep running until the screen is destroyed.
        mScreenVisible = false;
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonDataArea.presActivityRunning = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        }

    public void onClickPrev(View v) {
            new Thread(new Runnable() {public void run() {
                prevPage();
            }}).start();

        Toast.makeText(this, "Prev", Toast.LENGTH_LONG).show();

    }

    public void onClickNext(View v) {
        new Thread(new Runnable() {public void run() {
            nextPage();
        }}).start();

        Toast.makeText(this, "Next", Toast.LENGTH_LONG).show();

    }


    /**
     * Both page steps send the pair of commands 18 and 22; next and previous differ only in the
     * shared argument.
     */
    private void nextPage() {
        TCPMessageSender.sendCommandInsta("18 125\r\n");
        TCPMessageSender.sendCommandInsta("22 125\r\n");
    }

    private void prevPage() {
        TCPMessageSender.sendCommandInsta("18 124\r\n");
        TCPMessageSender.sendCommandInsta("22 124\r\n");
    }

    private void mouseMove(int x, int y) {
        // Sends the centred pad coordinates as "19 x y"; for example, a touch at the pad's centre
        // sends "19 0 0".
        TCPMessageSender.sendCommandInsta("19 " + x + " " + y + "\r\n");
    }

    /**
     * Polls every three seconds while mScreenVisible holds; a call drops the loop of an earlier
     * call, so only one runs. Each pass syncs the toggle and ipConnected with the real link and
     * counts down connectionRequested the same way the status loop does.
     */
    private void runTimer() {
        handle.removeCallbacksAndMessages(null);
        handle.post(new Runnable() {
            @Override
            public void run() {
                if (mScreenVisible) {
                    if (ipConnected) {
                        // Whole minutes since the connect click, shown as hours:minutes. For
                        // example, 125 minutes gives 125 / 60 = 2 and 125 % 60 = 5, so the display
                        // reads "02:05".
                        timerMinute = (System.currentTimeMillis() - startTime) / (60 * 1000);
                    } else {
                        timerMinute = 0;
                    }
                    timerTv.setText(String.format("%02d:%02d", timerMinute / 60, timerMinute % 60));
                    try {
                        if (TCPMessageSender.IsConnected()) {
                            connectBtn.setChecked(true);
                            ipConnected = true;
                        } else {
                            if(connectionRequested> 0) {
                                connectionRequested = connectionRequested-1; //Give 4 time extension
                            }else {
                                connectBtn.setChecked(false);
                                ipConnected = false;
                            }
                        }
                    } catch (Exception e) {
                    }
                    handle.postDelayed(this, 3000);
                }
            }
        });
    }
}
