/*
 * Loads the photo named in the intent, runs two passes of a TensorFlow model whose result goes to
 * native code, then pads the photo onto a blurred 1028 pixel square and animates it. A background
 * thread calls the native dance routine in a loop and posts each frame to a main-looper handler;
 * head and body flags steer it, and tab handlers raise a restart flag under renderLock. Edit mode
 * pauses that thread and offers backgrounds, stickers, text, filters and fill or flip tools on the
 * crop view. Leaving edit mode flattens the edits into new dance inputs. Save exports numbered
 * frames for the video screen, and download writes one image to the gallery.
 */
package com.renmelor.dancingpet2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.adapter.ResourceAdapter;
import com.renmelor.dancingpet2.util.AdConfig;
import com.renmelor.dancingpet2.util.AppConstants;
import com.renmelor.dancingpet2.helper.DisplayConfig;
import com.renmelor.dancingpet2.helper.FileProcessCallback;
import com.renmelor.dancingpet2.common.ItemClickHelper;
import com.renmelor.dancingpet2.data.StickerCategory;
import com.renmelor.dancingpet2.filter.FilterUtils;
import com.renmelor.dancingpet2.gallery.ui.ToolbarView;
import com.renmelor.dancingpet2.media.BitmapUtils;
import com.renmelor.dancingpet2.media.FileUtils;
import com.renmelor.dancingpet2.media.StickerCatalog;
import com.renmelor.dancingpet2.sticker.StickerHolder;
import com.renmelor.dancingpet2.sticker.StickerView;
import com.renmelor.dancingpet2.widget.CropperView;
import com.renmelor.dancingpet2.widget.GestureImageView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import net.qiujuer.genius.graphics.Blur;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

/**
 * One activity serves two modes, chosen by inEditMode: a dance mode that shows danceView, and an
 * edit mode that shows cropView with the sticker layer above it. The toolbar's save, share and
 * back callbacks arrive through the three listener interfaces.
 */
public class EditPhotoActivity extends BaseActivity implements ToolbarView.OnShareListener, ToolbarView.OnSaveListener, ToolbarView.OnBackListener {
    /**
     * Preview container whose height is set to the screen width, so the preview is square. It is
     * drawn whole into a bitmap by saveImage and by onBackPressed, so what it shows on screen is
     * what gets saved or flattened.
     */
    private FrameLayout editFrame;
    /**
     * Holds one StickerView child per sticker or text sticker. It is visible only in edit mode,
     * and onBackPressed draws it into the bitmap that becomes danceTarget.
     */
    private RelativeLayout stickerLayer;
    /**
     * The sticker picker grid panel; it is shown and hidden together with stickerAppBar.
     */
    private LinearLayout stickerPanel;
    private ImageView editButton, downloadButton;

    /**
     * Each menu layer lives in its own AppBarLayout. The show methods make one visible and bring
     * it to front, so the newest layer covers the earlier ones.
     */
    private AppBarLayout appBarTools, stickerAppBar, filtersAppBar, bgAppBar, appBarHead, appBarBody;
    /**
     * mainTabs is rebuilt on each mode switch: two tabs in dance mode and five in edit mode.
     * headTabs and bodyTabs drive the animation flags.
     */
    private TabLayout mainTabs, headTabs, bodyTabs;
    private MaterialDialog progressDialog;
    /**
     * inEditMode decides what a main tab position means and how back and save behave. hasBgImage
     * makes refreshPreview start from renderedBitmap instead of sourceBitmap.
     */
    private boolean inEditMode = false, hasBgImage = false;

    /**
     * After loading, sourceBitmap is the padded 1028 square. originalBitmap is the still image
     * shown when no animation runs. resultBitmap holds the latest frame or the flattened edit.
     * renderedBitmap holds the 1028 square that replaceBG returns.
     */
    private Bitmap sourceBitmap, originalBitmap, resultBitmap, renderedBitmap;

    /**
     * danceView only displays frames and ignores gestures. cropView takes pan and zoom, and its
     * matrix is copied onto danceView and applied to exported frames.
     */
    private CropperView danceView, cropView;
    private StickerView activeSticker;
    /**
     * photoHeight and photoWidth keep the scaled photo size before padding, for fitInsideCrop.
     * menuAreaHeight is computed in onCreate before initViews sizes the menus from it. A
     * filterIndex of 0 means no filter.
     */
    private int photoHeight, photoWidth, menuAreaHeight = 0, filterIndex = 0;
    /**
     * savedPath is written by saveImage's background step and read in its onPostExecute; it is
     * null when the save threw.
     */
    private String savedPath, photoPath;

    /**
     * The render thread and the frame export read these flags. When both head flags are set, the
     * horizontal action wins because it is checked last.
     */
    private boolean verticalHeadOn = false, horizontalHeadOn = false, bodyOn = false;
    private Thread renderThread;

    /**
     * Byte forms of the two 1028 square images passed first and second to dance and danceFixTime.
     * They start as the padded photo and a blank bitmap, and onBackPressed replaces them with the
     * crop image and the drawn sticker layer.
     */
    byte[] danceInput;
    byte[] danceTarget;
    /**
     * Volatile because the UI thread writes these flags while the render thread reads them in its
     * loop. destroyed ends the loop, paused makes it idle, and needsUpdate asks for a restart or a
     * one-time still frame.
     */
    private volatile boolean destroyed = false, paused = false, needsUpdate = false;
    /**
     * Held around each native dance call and around every write of needsUpdate, so a tab change
     * cannot land between the call and the flag being cleared.
     */
    private ReentrantLock renderLock = new ReentrantLock();

    /**
     * Holds 96 × 96 × 8 = 73728 floats. The second fetch overwrites the first pass's output after
     * prepareImgForNNsecond has turned it into the next input.
     */
    private final float nnOutput[] = new float[96 * 96 * 8];

    /**
     * percentText, progressBar and progressText are bound from the export dialog in onSaveClick;
     * updateProgress needs them to be set first.
     */
    ToolbarView toolbar;
    TextView percentText;
    private ProgressBar progressBar;
    private TextView progressText;
    LinearLayout adContainer;
    com.google.android.gms.ads.AdView admobView;
    AdView facebookAdView;

    /**
     * A list index equals a tab position in the filter and background tab rows, which are built
     * from these lists in the same order.
     */
    ArrayList<FilterItem> filterItems;
    ArrayList<BackgroundItem> bgItems;


    /**
     * Modal editor for a text sticker. The user types, picks a font, style, color and size in the
     * dialog's preview layout, and OK turns that layout into a bitmap sticker.
     */
    private class TextDialog extends Dialog implements View.OnClickListener {
        ImageView colorButton, italicButton, boldButton, boldItalicButton, normalButton;
        TextView okButton, cancelButton;
        EditText textInput;
        DiscreteSeekBar textSizeSeekBar;
        Typeface currentTypeface;
        RelativeLayout imageLayout;
        Activity ownerActivity;
        RecyclerView fontRecycler;

        private TextDialog(Activity activity) {
            super(activity);
            this.ownerActivity = activity;
        }

        /**
         * Opens a circular color wheel that starts at white. The color reaches the text only
         * through the positive button, which calls applyTextColor.
         */
        private void showColorPicker() {
            ColorPickerDialogBuilder colorPicker = ColorPickerDialogBuilder.with(EditPhotoActivity.this);
            colorPicker.setTitle("Choose color");
            colorPicker.initialColor(Color.WHITE);
            colorPicker.wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE);
            colorPicker.density(12);
            colorPicker.setOnColorSelectedListener(new OnColorSelectedListener() {
                @Override
                public void onColorSelected(int newColor) {

                }
            });
            colorPicker.setPositiveButton("ok", new ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                    applyTextColor(selectedColor);
                }
            });
            colorPicker.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            colorPicker.build().show();
        }

        private void applyTextColor(int color) {
            textInput.setTextColor(color);
        }

        /**
         * Returns a snapshot of imageLayout at its current size, not a bitmap drawn from the
         * arguments. Whatever the layout shows, including the typeface, size, color and shadow of
         * textInput, ends up in the sticker. Re-laying the layout at the origin first makes the
         * drawing start at 0,0 of the bitmap.
         */
        private Bitmap renderTextBitmap(String text, float fontSize, int textColor, Typeface typeface) {
            // The layout must have a non-zero width and height, which holds once the dialog has
            // been shown and laid out.
            Bitmap tempBitmap = Bitmap.createBitmap(imageLayout.getWidth(), imageLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas myCanvas = new Canvas(tempBitmap);
            imageLayout.layout(0, 0, imageLayout.getWidth(), imageLayout.getHeight());
            imageLayout.draw(myCanvas);
            return tempBitmap;
        }

        @Override
        public void onClick(View view) {
            // OK with empty text only shows a toast and keeps the dialog open. Any other text is
            // rendered, added as a sticker, and the dialog closes.
            if (view.getId() == R.id.llokbutton) {
                if (textInput.getText().toString().equals("")) {
                    Toast.makeText(ownerActivity, "Please write text.", Toast.LENGTH_SHORT).show();
                } else {
                    // Cursor, selection, error icon and composing underline are cleared so that
                    // none of them is drawn into the snapshot.
                    textInput.setCursorVisible(false);
                    textInput.setSelectAllOnFocus(false);
                    textInput.setError(null);
                    textInput.setSelected(false);
                    textInput.clearComposingText();
                    addTextSticker(renderTextBitmap(textInput.getText().toString(), textInput.getTextSize(), textInput.getCurrentTextColor(), textInput.getTypeface()));
                    dismiss();
                }
            } else if (view.getId() != R.id.llcancelbutton) {
                if (view.getId() == R.id.imgtextcolor) {
                    showColorPicker();
                } else if (view.getId() == R.id.textstypebold) {
                    // currentTypeface stays null until a font is picked.
                    textInput.setTypeface(currentTypeface, Typeface.BOLD);
                } else if (view.getId() == R.id.textstypeitalik) {
                    textInput.setTypeface(currentTypeface, Typeface.ITALIC);
                } else if (view.getId() == R.id.textstypebolditalik) {
                    textInput.setTypeface(currentTypeface, Typeface.BOLD_ITALIC);
                } else if (view.getId() == R.id.textstypenormal) {
                    // Normal keeps the picked font but drops bold and italic. With no font picked,
                    // the style falls on the default family.
                    textInput.setTypeface(currentTypeface, Typeface.NORMAL);
                }
            } else {
                dismiss();
            }
        }

        /**
         * Wires the dialog's controls. The same font list feeds the adapter and the click lookup,
         * so a clicked position always names the font the row shows.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popupdialogtext);

            // Each entry is a file name under the assets font folder; it is used to build
            // typefaces.
            final List<String> fontCategories = Arrays.asList(getResources().getStringArray(R.array.fontcategory));

            imageLayout = (RelativeLayout) findViewById(R.id.imglayout);

            okButton = (TextView) findViewById(R.id.llokbutton);
            textInput = (EditText) findViewById(R.id.tatootext);
            colorButton = (ImageView) findViewById(R.id.imgtextcolor);
            cancelButton = (TextView) findViewById(R.id.llcancelbutton);
            boldButton = (ImageView) findViewById(R.id.textstypebold);
            italicButton = (ImageView) findViewById(R.id.textstypeitalik);
            boldItalicButton = (ImageView) findViewById(R.id.textstypebolditalik);
            normalButton = (ImageView) findViewById(R.id.textstypenormal);
            fontRecycler = (RecyclerView) findViewById(R.id.recyclerFont);

            fontRecycler.setLayoutManager(new LinearLayoutManager(ownerActivity, RecyclerView.HORIZONTAL, false));
            // A shadow with radius 1 and offset 2,2 in textColorPrimary; it becomes part of the
            // sticker because the layout is snapshotted.
            textInput.setShadowLayer(1.0f, 2.0f, 2.0f, ContextCompat.getColor(ownerActivity, R.color.textColorPrimary));

            FontAdapter adapter = new FontAdapter(ownerActivity, fontCategories);
            fontRecycler.setAdapter(adapter);
            // This touch helper loads and applies the font. The adapter's own click listener only
            // moves the highlight border.
            fontRecycler.addOnItemTouchListener(new ItemClickHelper(EditPhotoActivity.this, fontRecycler, new ItemClickHelper.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A new Typeface is created from assets on every tap; nothing is cached.
                    currentTypeface = Typeface.createFromAsset(outerActivity().getAssets(), "font/" + fontCategories.get(position));
                    textInput.setTypeface(currentTypeface);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));

            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            colorButton.setOnClickListener(this);
            boldButton.setOnClickListener(this);
            italicButton.setOnClickListener(this);
            boldItalicButton.setOnClickListener(this);
            normalButton.setOnClickListener(this);

            // The bar sets the text size in sp. Its progress is set before the listener is
            // attached, so the text keeps its layout size until the bar is moved.
            textSizeSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbarbrightness);
            textSizeSeekBar.setProgress(25);
            textSizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                    textInput.setTextSize(progress);
                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                }
            });
        }

        /**
         * Lets the anonymous click listener reach the activity's assets explicitly.
         */
        final EditPhotoActivity outerActivity() {
            return EditPhotoActivity.this;
        }
    }


    /**
     * Builds the Tools row from getFillItems. Select and reselect both call onEffectSelected, so
     * tapping the same tool again repeats it; a second horizontal flip, for example, undoes the
     * first.
     */
    private void setupToolsTabs() {
        TabLayout tabTools = (TabLayout) findViewById(R.id.tabsTools);
        tabTools.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary), ContextCompat.getColor(this, R.color.textColorPrimary));
        // A zero-height indicator shows no selection, since these tabs act as one-shot buttons.
        tabTools.setSelectedTabIndicatorHeight(0);

        for (MenuItem2 item : new MenuItem2().getFillItems()) {
            TabLayout.Tab tab = tabTools.newTab();
            tab.setIcon(item.getIconRes());
            tabTools.addTab(tab);
        }
        tabTools.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onEffectSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onEffectSelected(tab.getPosition());
            }
        });
    }

    /**
     * Binds the views, builds every tab row, and starts background loading when the intent carries
     * a path. The render thread is only created after that load succeeds. It ends in dance mode.
     */
    private void initViews() {
        editFrame = (FrameLayout) findViewById(R.id.rlPlayerVideo);
        // Sets the preview height to the screen width so the frame is square, for example 1080 by
        // 1080 on a screen 1080 wide.
        editFrame.getLayoutParams().height = DisplayConfig.screenWidth;

        // The bottom menu area is half of menuAreaHeight.
        findViewById(R.id.viewMenuBot).getLayoutParams().height = menuAreaHeight / 2;
        appBarTools = (AppBarLayout) findViewById(R.id.appBarTools);
        filtersAppBar = (AppBarLayout) findViewById(R.id.appBarFilters);
        bgAppBar = (AppBarLayout) findViewById(R.id.appBarBG);
        appBarHead = (AppBarLayout) findViewById(R.id.appBarHeadDance);
        appBarBody = (AppBarLayout) findViewById(R.id.appBarBodyDance);

        danceView = (CropperView) findViewById(R.id.image_dance);
        // The dance view takes no touches; the handler below keeps it in step with the crop view's
        // matrix instead.
        danceView.init();
        danceView.setGestureEnabled(false);
        danceView.setClickable(false);

        cropView = (CropperView) findViewById(R.id.image_crop);
        cropView.init();
        // The grid is shown only while a gesture runs. When the gesture ends, the active sticker
        // also leaves edit state, so its handles disappear after panning.
        cropView.getImageView().setGestureCallback(new GestureImageView.GestureCallback() {
            @Override
            public void onGestureStart() {
                cropView.getGridView().setShowGrid(true);
            }

            @Override
            public void onGestureEnd() {
                if (null != activeSticker) {
                    activeSticker.setInEdit(false);
                }
                cropView.getGridView().setShowGrid(false);
            }
        });
        setupAllTabs();

        photoPath = getIntent().getStringExtra(AppConstants.EXTRA_PATH);
        // With no path nothing is loaded, no render thread starts, and the views stay empty.
        if (photoPath != null) {
            // Receives frames from the render thread on the main looper. A stop message restores
            // the still image; other messages first copy cropView's matrix, so frames keep the
            // zoom and pan set in edit mode.
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (resultBitmap != null) {
                        if (msg.getData().getBoolean("stop")) {
                            danceView.setImageBitmap(resultBitmap);
                        } else {
                            // The two Matrix objects are compared by reference, so the copy
                            // happens unless both views return the same instance.
                            if (danceView.getMatrix() != cropView.getMatrix()) {
                                danceView.setMatrix(cropView.getMatrix());
                            }
                            danceView.replaceBitmap(resultBitmap);
                        }
                        danceView.invalidate();
                    }
                }
            };
            // The dialog covers the model run and the photo load, and is hidden in onPostExecute
            // on either outcome.
            showProgressDialog(getString(R.string.strTitleTextDialog));
            executeTask(new FileProcessCallback() {
                @Override
                public void doInBackground(boolean isSuccess) {
                    // Patches the model bytes held in memory before the interface parses them; the
                    // inference needs this order.
                    byte[] modelBytes = ModelHolder.getModel(getApplicationContext());
                    // the stored model has one byte altered; restore it before loading
                    modelBytes[137] = offsetByte((byte) 124);
                    tfInference = new TensorFlowInferenceInterface(new ByteArrayInputStream(modelBytes));
                    try {
                        // A mutable ARGB_8888 copy is made so later code can draw and blur with
                        // it.
                        sourceBitmap = BitmapUtils.loadBitmap(getApplicationContext(), Uri.fromFile(new File(photoPath)), 1028);
                        sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        int newHeight = 0;
                        int newWidth = 0;
                        // The longer side is scaled to 1028 with integer math. A 1200 high by 800
                        // wide portrait becomes 1028 by 685, since 800 × 1028 / 1200 = 685.33.
                        // Squares take the else branch and become 1028 by 1028.
                        if (sourceBitmap.getWidth() < sourceBitmap.getHeight()) {
                            newHeight = 1028;
                            newWidth = sourceBitmap.getWidth() * 1028 / sourceBitmap.getHeight();
                        } else {
                            newHeight = sourceBitmap.getHeight() * 1028 / sourceBitmap.getWidth();
                            newWidth = 1028;
                        }
                        sourceBitmap = BitmapUtils.resize(sourceBitmap, newHeight, newWidth);
                        byte[] tmp = BitmapUtils.toBytes(sourceBitmap);
                        // The native prep takes the RGBA bytes and the height and width, and
                        // returns floats fed as a 1 × 96 × 96 × 3 tensor to input i1.
                        float[] mInput1 = prepareImgForNN(tmp, sourceBitmap.getHeight(), sourceBitmap.getWidth());
                        tfInference.feed("i1", mInput1, 1L, 96L, 96L, 3L);
                        tfInference.run(new String[]{"o1/Sigmoid"}, false);
                        tfInference.fetch("o1/Sigmoid", nnOutput);

                        // The first output becomes the input of a second run through the same
                        // graph. processResultNN then gets the final output, all before the render
                        // thread exists.
                        float[] mInput2 = prepareImgForNNsecond(nnOutput);
                        tfInference.feed("i1", mInput2, 1L, 96L, 96L, 3L);

                        tfInference.run(new String[]{"o1/Sigmoid"}, false);
                        tfInference.fetch("o1/Sigmoid", nnOutput);

                        processResultNN(nnOutput);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPostExecute() {
                    if(sourceBitmap == null) {
                        hideProgress();
                        Toast.makeText(getApplicationContext(), "Error open file", Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    } else {
                        // Records the unpadded size before sourceBitmap is replaced by the square.
                        photoWidth = sourceBitmap.getWidth();
                        photoHeight = sourceBitmap.getHeight();

                        // blurred square backdrop with the photo centred on it
                        Bitmap tmp = Bitmap.createScaledBitmap(BitmapUtils.cropSquare(sourceBitmap), 1028, 1028, false);
                        // Blurs the square in place with radius 75, so the padding around the
                        // photo is a soft version of the photo.
                        Blur.onStackBlur(tmp, 75);
                        Canvas canvas = new Canvas(tmp);
                        // Centering offsets: a 685 wide photo gets offW = (1028 − 685) / 2 = 171
                        // and offH = 0.
                        int offW = (1028 - photoWidth) / 2;
                        int offH = (1028 - photoHeight) / 2;
                        canvas.drawBitmap(sourceBitmap, new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
                                new Rect(offW, offH, offW + sourceBitmap.getWidth(), offH + sourceBitmap.getHeight()), null);
                        sourceBitmap = tmp;
                        cropView.setImageBitmap(sourceBitmap);
                        // originalBitmap is a separate copy; it is the image restored whenever
                        // every animation is switched off.
                        originalBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        danceView.setImageBitmap(sourceBitmap);

                        // Gives danceTarget a blank 1028 square until onBackPressed supplies a
                        // drawn sticker layer.
                        Bitmap targetBitmap = Bitmap.createBitmap(1028, 1028, Bitmap.Config.ARGB_8888);

                        danceInput = BitmapUtils.toBytes(originalBitmap);
                        danceTarget = BitmapUtils.toBytes(targetBitmap);
                        // renders animation frames until the activity is destroyed
                        renderThread = new Thread() {
                            @Override
                            public void run() {
                                while (!destroyed) {
                                    try {
                                        if (paused) {
                                            Thread.sleep(100);
                                            continue;
                                        }
                                        int action_body = -1;
                                        int action_head = -1;
                                        if (bodyOn) {
                                            action_body = 0;
                                        }
                                        if (verticalHeadOn) {
                                            action_head = 0;
                                        }
                                        if (horizontalHeadOn) {
                                            action_head = 1;
                                        }
                                        // While any action is on, frames are produced back to back
                                        // with no sleep. needsUpdate is passed as the restart
                                        // argument and cleared under the same lock, so a tab
                                        // change restarts the animation on the next frame.
                                        if (action_body != -1 || action_head != -1) {
                                            renderLock.lock();
                                            byte[] out = dance(danceInput, 1028, 1028, danceTarget, 1028, 1028, action_head, action_body, needsUpdate);
                                            if (needsUpdate)
                                                needsUpdate = false;
                                            renderLock.unlock();
                                            // The bytes are decoded outside the lock, so tab
                                            // handlers wait only for the native call itself.
                                            resultBitmap = BitmapUtils.fromBytes(out, 1028, 1028);

                                            Message msg = new Message();
                                            Bundle b = new Bundle();
                                            b.putBoolean("stop", false);
                                            msg.setData(b);

                                            handler.sendMessage(msg);
                                        } else {
                                            renderLock.lock();
                                            if (needsUpdate) {
                                                resultBitmap = originalBitmap;
                                                Message msg = new Message();
                                                Bundle b = new Bundle();
                                                b.putBoolean("stop", true);
                                                msg.setData(b);

                                                handler.sendMessage(msg);
                                                needsUpdate = false;
                                            }
                                            renderLock.unlock();

                                            Thread.sleep(100);
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        };
                        renderThread.start();
                        hideProgress();
                    }
                }
            });
        }
        // The edit button switches to edit mode, and the download button saves the current frame
        // to the gallery.
        editButton = (ImageView) findViewById(R.id.imageEdit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditMode();
            }
        });
        downloadButton = (ImageView) findViewById(R.id.downloadPhoto);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        toolbar.setNextText(getString(R.string.toolbar_bt_next));
        toolbar.setOnSaveListener(this);
        mainTabs = (TabLayout) findViewById(R.id.tabsToolsMenu);
        // Reselection is handled because onTabSelected does not fire for a tab that is already
        // selected. A sticker tap after picking reopens the hidden picker, and a text tap opens a
        // fresh dialog. In dance mode, reselecting the second tab does nothing.
        mainTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // The tab position indexes MenuTab's declaration order, so the tab rows must list
                // items in that order.
                MenuTab menuTab = MenuTab.values()[tab.getPosition()];
                if (menuTab == MenuTab.STICKER_OR_BODY && inEditMode) {
                    showStickerLayer();
                }
                if (menuTab == MenuTab.TEXT) {
                    new TextDialog(EditPhotoActivity.this).show();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onMenuTabSelected(tab.getPosition());
            }
        });
        // Called last because showDanceMode touches stickerLayer, mainTabs and toolbar, which are
        // bound above.
        showDanceMode();

    }

    /**
     * Passes the square side 1028 with the unpadded photo height and width recorded after loading.
     */
    private void fitInsideCrop() {
        cropView.fitInside(1028, photoHeight, photoWidth);
    }

    /**
     * Nets to subtracting 3, wrapping in byte range: 10 gives 7, and −127 gives −130, which wraps
     * to 126.
     */
    private byte offsetByte(byte i) {
        int a = i + 3;
        int b = a - 6;
        return (byte) b;
    }

    /**
     * The native side gets the same transform before sourceBitmap is rotated, so the background
     * render and the plain photo stay in step.
     */
    private void rotateLeft() {
        if (sourceBitmap != null) {
            // With a background, the stored bgInput is handed to native code again, so the
            // composite is rotated without decoding the background a second time.
            if (hasBgImage) {
                byte[] out = replaceBG(bgInput, bgHeight, bgWidth, MODE_ROTATE_LEFT);
                renderedBitmap = BitmapUtils.fromBytes(out, 1028, 1028);
            } else {
                transformCurImage(MODE_ROTATE_LEFT);
            }
            // A negative angle turns the plain photo a quarter turn counterclockwise, to match the
            // native rotation.
            sourceBitmap = BitmapUtils.rotate(sourceBitmap, -90.0f);
            refreshPreview();
        }
    }

    /**
     * Mirror of rotateLeft: MODE_ROTATE_RIGHT goes to native code and the photo turns +90 degrees,
     * clockwise.
     */
    private void rotateRight() {
        if (sourceBitmap != null) {
            if (hasBgImage) {
                byte[] out = replaceBG(bgInput, bgHeight, bgWidth, MODE_ROTATE_RIGHT);
                renderedBitmap = BitmapUtils.fromBytes(out, 1028, 1028);
            } else {
                transformCurImage(MODE_ROTATE_RIGHT);
            }
            sourceBitmap = BitmapUtils.rotate(sourceBitmap, 90.0f);
            refreshPreview();
        }
    }

    /**
     * Writes one image of the whole preview frame, stickers included, to the gallery. The active
     * sticker leaves edit state first, so its handles are not drawn into the image.
     */
    private void saveImage() {
        showProgressDialog(getString(R.string.str_save_image));
        if (null != activeSticker) {
            activeSticker.setInEdit(false);
        }
        executeTask(new FileProcessCallback() {
            @Override
            public void doInBackground(boolean isSuccess) {
                Bitmap frameBitmap = Bitmap.createBitmap(editFrame.getWidth(), editFrame.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas myCanvas = new Canvas(frameBitmap);
                editFrame.draw(myCanvas);

                // The name comes from a second-resolution timestamp with US digits, so two saves
                // within the same second share a name.
                String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                try {
                    String path = FileUtils.getOutputDirPath();
                    savedPath = BitmapUtils.saveToGallery(getApplicationContext(), frameBitmap, path, fileName + ".jpg");
                } catch (IOException e) {
                    savedPath = null;
                    e.printStackTrace();
                }
                try {
                    // Holds the background step for half a second more before onPostExecute runs.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {
                // The gallery scan runs only when a path was stored; a failed save says so instead.
                if (savedPath != null && !savedPath.isEmpty())
                    scanMediaFile(savedPath);
                else
                    showToast("Save image failure");
                hideProgress();
            }
        });
    }

    /**
     * Keeps exactly one sticker in edit state: the previous one is released before the new one
     * takes over. The argument must not be null.
     */
    private void setActiveSticker(StickerView currentSticker) {
        if (null != activeSticker) {
            activeSticker.setInEdit(false);
        }
        activeSticker = currentSticker;
        activeSticker.setInEdit(true);
    }


    /**
     * May be called from a background thread, so the updates are posted to the UI thread. With
     * progress 29 of 60 frames, the label reads 48/100 (29/60 × 100 = 48.3, truncated) and the
     * percent reads 48% (2900 / 60 in integer math).
     */
    private void updateProgress(final int progress, final int framesCount) {
        progressText.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
                progressText.setText((int) ((float) progress / framesCount * 100.0f) + "/100");
                percentText.setText((progressBar.getProgress() * 100 / framesCount) + "%");
            }
        });
    }

    /**
     * Like the other show methods, this hides nothing; bringToFront puts it above any layer shown
     * earlier.
     */
    private void showBgLayer() {
        bgAppBar.setVisibility(View.VISIBLE);
        bgAppBar.bringToFront();
    }

    private void showBodyLayer() {
        appBarBody.setVisibility(View.VISIBLE);
        appBarBody.bringToFront();
    }

    private void showFilterLayer() {
        filtersAppBar.setVisibility(View.VISIBLE);
        filtersAppBar.bringToFront();
    }

    private void showHeadLayer() {
        appBarHead.setVisibility(View.VISIBLE);
        appBarHead.bringToFront();
    }

    /**
     * The sticker layer also needs the picker panel; hideStickerLayer hides both.
     */
    private void showStickerLayer() {
        stickerAppBar.setVisibility(View.VISIBLE);
        stickerPanel.setVisibility(View.VISIBLE);
        stickerAppBar.bringToFront();
    }

    private void showToolsLayer() {
        appBarTools.setVisibility(View.VISIBLE);
        appBarTools.bringToFront();
    }

    /**
     * Rebuilds the two dance tabs and shows danceView. Clearing paused lets the render thread
     * produce frames again.
     */
    private void showDanceMode() {
        inEditMode = false;
        downloadButton.setVisibility(View.GONE);
        setupMainTabs();
        editButton.setVisibility(View.VISIBLE);
        toolbar.showNextButton();
        toolbar.setTitle(getString(R.string.dance_activity_name));
        stickerLayer.setVisibility(View.INVISIBLE);
        cropView.setVisibility(View.INVISIBLE);
        danceView.setVisibility(View.VISIBLE);
        paused = false;
    }

    /**
     * Setting paused stops the render thread from making frames while the photo is edited; the
     * crop view takes gestures and shows its grid at 80% opacity.
     */
    private void showEditMode() {
        inEditMode = true;
        downloadButton.setVisibility(View.VISIBLE);
        setupEditTabs();
        editButton.setVisibility(View.INVISIBLE);
        toolbar.hideNextButton();
        toolbar.setTitle(getString(R.string.edit_activity_name));
        stickerLayer.setVisibility(View.VISIBLE);
        cropView.setVisibility(View.VISIBLE);
        danceView.setVisibility(View.INVISIBLE);
        cropView.setGestureEnabled(true);
        cropView.getGridView().setAlpha(0.8f);
        paused = true;
    }

    /**
     * Adds a full-size StickerView over the preview and makes it the active one. The listener
     * handles removal, focus and raising to the top.
     */
    private void addTextSticker(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this, false);
        stickerView.setBitmap(bitmap);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stickerLayer.addView(stickerView, lp);
        final StickerHolder sticker = new StickerHolder(stickerView, bitmap);
        setActiveSticker(stickerView);

        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onRemoved() {
                stickerLayer.removeView(sticker.stickerView);
            }

            @Override
            public void onFocused(StickerView stickerView) {
                // activeSticker is already set here, because setActiveSticker ran before the
                // listener was attached.
                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onMovedToFront(StickerView stickerView) {
                // Removing the view and adding it again puts it last in the RelativeLayout, so it
                // is drawn above the other stickers.
                stickerLayer.removeView(sticker.stickerView);
                stickerLayer.addView(stickerView, lp);
            }
        });
    }

    /**
     * Title and icon pairs for the tab rows. A no-argument instance is used only to build the
     * lists, and each list's order must match the enum whose values() its tab positions index.
     */
    private class MenuItem2 {
        int iconRes = -1;
        String title = "";

        MenuItem2() {
        }

        MenuItem2(String title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Five entries in MenuTab order: background, sticker, text, filters, tools.
         */
        ArrayList<MenuItem2> getMainMenuItems() {
            ArrayList<MenuItem2> items = new ArrayList<>();
            items.add(new MenuItem2("BACKGROUND", R.drawable.ic_palette));
            items.add(new MenuItem2("STICKER", R.drawable.ic_insert_emoticon));
            items.add(new MenuItem2("TEXT", R.drawable.ic_format_color));
            items.add(new MenuItem2("FILTERS", R.drawable.ic_icon_filter));
            items.add(new MenuItem2("TOOLS", R.drawable.ic_tune));
            return items;
        }

        /**
         * Two entries that fill dance-mode positions 0 and 1, which MenuTab reads as the head and
         * body layers.
         */
        ArrayList<MenuItem2> getDanceItems() {
            ArrayList<MenuItem2> items = new ArrayList<>();
            items.add(new MenuItem2("HEAD", R.drawable.cat_head_v));
            items.add(new MenuItem2("BODY", R.drawable.cat_body));
            return items;
        }

        /**
         * Three entries whose tab positions map to FillMode's first three values: FILL, INSIDE and
         * HORIZONTAL.
         */
        ArrayList<MenuItem2> getFillItems() {
            ArrayList<MenuItem2> items = new ArrayList<>();
            items.add(new MenuItem2("Fill", R.drawable.ic_fullscreen_white));
            items.add(new MenuItem2("Inside", R.drawable.ic_fullscreen_exit_white));
            items.add(new MenuItem2("Horizontal", R.drawable.ic_flip_h_white));
            return items;
        }

        ArrayList<MenuItem2> getVerticalItems() {
            ArrayList<MenuItem2> items = new ArrayList<>();
            items.add(new MenuItem2("Vertical", R.drawable.cat_body));
            return items;
        }

        /**
         * Position 0 is the vertical head action and position 1 the horizontal one, as
         * setupHeadTabs reads them.
         */
        ArrayList<MenuItem2> getHeadItems() {
            ArrayList<MenuItem2> items = new ArrayList<>();
            items.add(new MenuItem2("Vertical", R.drawable.cat_head_v));
            items.add(new MenuItem2("Horizontal", R.drawable.cat_head_h));
            return items;
        }
    }

    /**
     * One filter entry; the GPUImageFilter is created from its type when the entry is built.
     */
    private class FilterItem {
        public int thumbRes = -1;
        public String label = "";
        public GPUImageFilter filter;

        FilterItem() {
        }

        FilterItem(String label, int resId, FilterUtils.FilterType filterType) {
            this.label = label;
            this.thumbRes = resId;
            this.filter = FilterUtils.createFilter(getApplicationContext(), filterType);
        }

        public int getThumbRes() {
            return thumbRes;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Builds one entry per FilterUtils.FILTER_TYPES in order. A type named SEPIA would need a
         * string resource called SEPIA and a drawable called thumb_filter_sepia. getIdentifier
         * returns 0 for a missing name, and getString then throws.
         */
        public ArrayList<FilterItem> loadFilters() {
            ArrayList<FilterItem> filterItems = new ArrayList<>();
            for (FilterUtils.FilterType fType : FilterUtils.FILTER_TYPES) {
                String filterThumb = "thumb_filter_" + fType.name().toLowerCase();
                String label = getResources().getString(getResources().getIdentifier(fType.name(), "string", "com.renmelor.dancingpet2"));
                int thumbRes = getResources().getIdentifier(filterThumb, "drawable", "com.renmelor.dancingpet2");
                filterItems.add(new FilterItem(label, thumbRes, fType));
            }
            return filterItems;
        }
    }

    /**
     * A background choice, stored as the resource ids of its full image and its thumbnail.
     */
    private class BackgroundItem {
        public int thumbRes = -1;
        public int bgRes = -1;

        BackgroundItem() {
        }

        BackgroundItem(int bgRes, int thumbRes) {
            this.bgRes = bgRes;
            this.thumbRes = thumbRes;
        }

        public int getThumbRes() {
            return thumbRes;
        }

        /**
         * Both the bg_ and the thumb_bg_ drawable are looked up for each name. The loop count of
         * 21 equals the array length. The first name, none, and the last, add, are handled as
         * special cases by the background tab listener.
         */
        public ArrayList<BackgroundItem> loadBackgrounds() {
            ArrayList<BackgroundItem> mBackgroundItems = new ArrayList<>();
            String NAMES[] = {"none", "space", "club", "disco", "island", "rainbow", "library", "car", "gothic", "boxes",
                    "food", "toilet", "tree", "grass", "sky", "ballons", "heart",
                    "texture1", "texture2", "texture3", "add"};
            for (int i = 0; i < 21; i++) {
                String name = NAMES[i];
                String thumbName = "thumb_bg_" + name;
                String bgName = "bg_" + name;
                int thumbRes = getResources().getIdentifier(thumbName, "drawable", "com.renmelor.dancingpet2");
                int bgRes = getResources().getIdentifier(bgName, "drawable", "com.renmelor.dancingpet2");
                mBackgroundItems.add(new BackgroundItem(bgRes, thumbRes));
            }
            return mBackgroundItems;
        }
    }

    /**
     * Two head tabs. Selecting one turns its direction on and the other off, and reselecting
     * toggles the current one. The indicator color shows on or off. Every change raises
     * needsUpdate so the render thread restarts the animation.
     */
    private void setupHeadTabs() {
        headTabs = (TabLayout) findViewById(R.id.tabsHeadDance);
        headTabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary), ContextCompat.getColor(this, R.color.textColorPrimary));
        headTabs.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_STRETCH);
        headTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.cpd));
        ArrayList<MenuItem2> items = new MenuItem2().getHeadItems();

        for (MenuItem2 item : items) {
            TabLayout.Tab tab = headTabs.newTab();
            LinearLayout view = (LinearLayout) LayoutInflater.from(EditPhotoActivity.this).inflate(R.layout.cat_tab_image, null);
            ((ImageView) view.findViewById(R.id.nav_icon)).setImageResource(item.getIconRes());
            ((ImageView) view.findViewById(R.id.nav_icon)).setLayoutParams(new LinearLayout.LayoutParams(menuAreaHeight / 3, menuAreaHeight / 3));
            tab.setCustomView(view);
            headTabs.addTab(tab);
        }

        headTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    // Reselecting the vertical tab toggles only verticalHeadOn; horizontalHeadOn
                    // is already false, because selecting this tab cleared it.
                    verticalHeadOn = !verticalHeadOn;
                    if (!verticalHeadOn) {
                        headTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.cpd));
                    } else {
                        headTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.textColorPrimary));
                    }
                } else {
                    horizontalHeadOn = !horizontalHeadOn;
                    if (!horizontalHeadOn) {
                        headTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.cpd));
                    } else {
                        headTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.textColorPrimary));
                    }
                }
                // needsUpdate is written under renderLock so the render thread cannot clear it in
                // the middle of a dance call that started before this change.
                renderLock.lock();
                needsUpdate = true;
                renderLock.unlock();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    verticalHeadOn = true;
                    horizontalHeadOn = false;
                } else {
                    verticalHeadOn = false;
                    horizontalHeadOn = true;
                }
                renderLock.lock();
                needsUpdate = true;
                renderLock.unlock();

                headTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.textColorPrimary));
            }
        });
    }

    /**
     * One body tab. Select and reselect both toggle bodyOn, so each tap on the only tab turns body
     * motion on or off, whichever event TabLayout reports.
     */
    private void setupBodyTabs() {
        bodyTabs = (TabLayout) findViewById(R.id.tabsBodyDance);
        bodyTabs.removeAllTabs();
        bodyTabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary), ContextCompat.getColor(this, R.color.textColorPrimary));
        bodyTabs.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_STRETCH);
        bodyTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.cpd));
        for (MenuItem2 item : new MenuItem2().getVerticalItems()) {
            TabLayout.Tab tab = bodyTabs.newTab();
            LinearLayout view = (LinearLayout) LayoutInflater.from(EditPhotoActivity.this).inflate(R.layout.cat_tab_image, null);
            ((ImageView) view.findViewById(R.id.nav_icon)).setImageResource(item.getIconRes());
            ((ImageView) view.findViewById(R.id.nav_icon)).setLayoutParams(new LinearLayout.LayoutParams(menuAreaHeight / 3, menuAreaHeight / 3));
            tab.setCustomView(view);
            bodyTabs.addTab(tab);
        }
        bodyTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                bodyOn = !bodyOn;
                if (bodyOn) {
                    bodyTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.textColorPrimary));
                } else {
                    bodyTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.cpd));
                }
                renderLock.lock();
                needsUpdate = true;
                renderLock.unlock();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                bodyOn = !bodyOn;
                if (bodyOn) {
                    bodyTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.textColorPrimary));
                } else {
                    bodyTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.cpd));
                }
                renderLock.lock();
                needsUpdate = true;
                renderLock.unlock();
            }
        });
    }

    /**
     * Starts from the background composite or from the plain photo, and applies the chosen filter
     * unless filterIndex is 0. Each call filters that base image, not the last preview, so filters
     * never stack.
     */
    private void refreshPreview() {
        Bitmap finalBitmap = null;
        if (hasBgImage) {
            if (filterIndex == 0) {
                finalBitmap = renderedBitmap;
            } else {
                GPUImageFilter filter = filterItems.get(filterIndex).filter;
                finalBitmap = FilterUtils.applyFilter(getApplicationContext(), renderedBitmap, filter);
            }
        } else {
            if (filterIndex == 0) {
                finalBitmap = sourceBitmap;
            } else {
                GPUImageFilter filter = filterItems.get(filterIndex).filter;
                finalBitmap = FilterUtils.applyFilter(getApplicationContext(), sourceBitmap, filter);
            }
        }
        cropView.replaceBitmap(finalBitmap);

    }

    /**
     * Builds one thumbnail tab per filter, square at the thumbnail_size dimension in pixels.
     * Selecting a tab only changes the preview once a photo has loaded.
     */
    private void setupFilterTabs() {
        final TabLayout filterTabs = (TabLayout) findViewById(R.id.tabsFilters);
        filterTabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary), ContextCompat.getColor(this, R.color.textColorPrimary));
        filterTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.textColorPrimary));
        filterTabs.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_STRETCH);

        filterItems = new FilterItem().loadFilters();

        for (FilterItem item : filterItems) {
            Resources r = getResources();
            // getDimension returns pixels as a float, and the cast below drops any fraction.
            float px = r.getDimension(R.dimen.thumbnail_size);

            int thumbRes = item.getThumbRes();
            Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), thumbRes);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(thumbBitmap, (int) px, (int) px, true);
            scaledBitmap = BitmapUtils.processThumbnail(scaledBitmap);

            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.filter_tab, null);
            TextView label = ((TextView) view.findViewById(R.id.nav_label));
            ImageView icon = ((ImageView) view.findViewById(R.id.nav_icon));
            icon.setImageBitmap(scaledBitmap);
            label.setText(item.getLabel());
            TabLayout.Tab tab = filterTabs.newTab();
            tab.setCustomView(view);
            filterTabs.addTab(tab);
        }

        filterTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Before the photo loads, a tap leaves filterIndex unchanged.
                if (sourceBitmap != null) {
                    filterIndex = tab.getPosition();
                    refreshPreview();
                }
            }
        });
    }

    /**
     * Releases the active sticker and hides the picker, then opens the layer for the tab. In dance
     * mode only positions 0 and 1 exist, and the head or body layer opens instead of background or
     * stickers.
     */
    private void onMenuTabSelected(int id) {
        if (null != activeSticker) {
            activeSticker.setInEdit(false);
        }
        hideStickerLayer();
        MenuTab menuItem = MenuTab.values()[id];

        switch (menuItem) {
            case TEXT:
                new TextDialog(EditPhotoActivity.this).show();
                break;
            case FILTERS:
                showFilterLayer();
                break;
            case TOOLS:
                showToolsLayer();
                break;
            case BG_OR_HEADS:
                if (inEditMode) {
                    showBgLayer();
                } else {
                    showHeadLayer();
                }
                break;
            case STICKER_OR_BODY:
                if (inEditMode) {
                    showStickerLayer();
                } else {
                    showBodyLayer();
                }
                break;
        }
    }

    /**
     * Maps a tools tab position to FillMode by declaration order. It refreshes the preview after
     * every action, including fill and inside, which only change the crop view.
     */
    private void onEffectSelected(int id) {
        if (null != activeSticker) {
            activeSticker.setInEdit(false);
        }
        FillMode fillItem = FillMode.values()[id];

        switch (fillItem) {
            case INSIDE:
                fitInsideCrop();
                break;
            case FILL:
                fillCrop();
                break;
            case HORIZONTAL:
                flipHorizontalImage();
                break;
            case RIGHT:
                rotateRight();
                break;
            case VERTICAL:
                flipVerticalImage();
                break;
            case LEFT:
                rotateLeft();
                break;
        }
        refreshPreview();

    }

    /**
     * Copies the asset ecoticon/<name> to temp.png in the app's own DCIM files folder and returns
     * its path. The same file is overwritten each time, which works because addSticker decodes it
     * right away. Any exception returns an empty string.
     */
    private String copyEcoticon(String nameImage) {
        try {
            File sdCard = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DCIM);
            if (!sdCard.exists()) sdCard.mkdirs();
            File tempFile = new File(sdCard, "temp.png");
            InputStream myInput = getAssets().open("ecoticon/" + nameImage);
            OutputStream myOutput = new FileOutputStream(tempFile);
            byte[] buffer = new byte[1024];
            int length;

            // Copies in 1 KB chunks until read reports the end of the stream.
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }

            myInput.close();
            myOutput.flush();
            myOutput.close();
            return tempFile.getAbsolutePath();
        } catch (Exception e) {
        }
        return "";
    }

    private void fillCrop() {
        cropView.fill();
    }

    private void flipHorizontalImage() {
        if (sourceBitmap != null) {
            if (hasBgImage) {
                byte[] out = replaceBG(bgInput, bgHeight, bgWidth, MODE_FLIP_H);
                renderedBitmap = BitmapUtils.fromBytes(out, 1028, 1028);
            } else {
                transformCurImage(MODE_FLIP_H);
            }
            sourceBitmap = BitmapUtils.flipHorizontal(sourceBitmap);
            refreshPreview();
        }
    }

    private void flipVerticalImage() {
        if (sourceBitmap != null) {
            if (hasBgImage) {
                byte[] out = replaceBG(bgInput, bgHeight, bgWidth, MODE_FLIP_V);
                renderedBitmap = BitmapUtils.fromBytes(out, 1028, 1028);
            } else {
                transformCurImage(MODE_FLIP_V);
            }
            sourceBitmap = BitmapUtils.flipVertical(sourceBitmap);
            refreshPreview();
        }
    }

    /**
     * Opens the file through the content resolver and decodes the whole file descriptor as
     * ARGB_8888. The descriptor is closed before the bitmap is returned.
     */
    private Bitmap loadBitmap(final String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Uri uri = Uri.fromFile(new File(imgPath));
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileDescriptor fileDescriptor = null;
        try {
            parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, new Rect(0, 0, 0, 0), options);
        try {
            parcelFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Lists font names, each drawn in its own typeface. selectedPos marks the row whose border is
     * visible.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

        Context context;
        List<String> fontNames;
        private int selectedPos = 0;

        FontAdapter(Context context, List<String> fontList) {
            this.context = context;
            this.fontNames = fontList;
        }

        @Override
        public int getItemCount() {
            return fontNames.size();
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.border.setVisibility(selectedPos == position ? View.VISIBLE : View.GONE);

            // A typeface is created from assets on every bind, so scrolling creates them again.
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font/" + fontNames.get(position));
            holder.fontText.setTypeface(myTypeface);
            holder.fontText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both the old and the new row are rebound, so the border moves from one to
                    // the other.
                    notifyItemChanged(selectedPos);
                    selectedPos = position;
                    notifyItemChanged(selectedPos);
                }
            });
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_font, parent, false));
        }

        public class FontViewHolder extends RecyclerView.ViewHolder {
            TextView fontText;
            RelativeLayout border;

            public FontViewHolder(View itemView) {
                super(itemView);
                fontText = (TextView) itemView.findViewById(R.id.textView);
                border = (RelativeLayout) itemView.findViewById(R.id.border);
            }
        }
    }


    private void hideStickerLayer() {
        stickerAppBar.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
    }

    /**
     * Builds one thumbnail tab per background. The first tab removes the background, the last
     * opens the image picker, and the others decode a bundled image and composite it natively.
     */
    private void setupBgTabs() {
        final TabLayout bgTabs = (TabLayout) findViewById(R.id.tabsBG);
        bgTabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary), ContextCompat.getColor(this, R.color.textColorPrimary));
        bgTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.textColorPrimary));
        bgTabs.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_STRETCH);


        bgItems = new BackgroundItem().loadBackgrounds();

        for (BackgroundItem item : bgItems) {
            Resources r = getResources();
            float px = r.getDimension(R.dimen.thumbnail_size);

            int thumbRes = item.getThumbRes();
            Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), thumbRes);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(thumbBitmap, (int) px, (int) px, true);

            ImageView icon = new ImageView(this);
            icon.setImageBitmap(scaledBitmap);
            TabLayout.Tab tab = bgTabs.newTab();
            tab.setCustomView(icon);
            bgTabs.addTab(tab);
        }

        bgTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (sourceBitmap != null) {
                    int pos = tab.getPosition();
                    // Position 0 only clears hasBgImage; renderedBitmap is kept but no longer used
                    // by refreshPreview.
                    if (pos == 0) {
                        hasBgImage = false;
                    } else if (pos == (tab.parent.getTabCount() - 1)) {
                        // the last tab picks a custom background from the gallery
                        if (hasStoragePermission()) {
                            Intent intent = new Intent(EditPhotoActivity.this, PickImageActivity.class);
                            intent.putExtra("requestCode", AdConfig.REQUEST_PICK_IMAGE);
                            startActivityForResult(intent, AdConfig.REQUEST_PICK_IMAGE);
                        } else {
                            Toast.makeText(EditPhotoActivity.this, R.string.permission_file_access, Toast.LENGTH_SHORT).show();
                        }
                        // Returns before refreshPreview; the preview is updated in
                        // onActivityResult once an image has been picked.
                        return;
                    } else {
                        hasBgImage = true;
                        Bitmap bgImage = BitmapFactory.decodeResource(getResources(), bgItems.get(pos).bgRes);
                        // Bytes and size are kept in fields so later rotations and flips can call
                        // replaceBG again without decoding.
                        bgInput = BitmapUtils.toBytes(bgImage);
                        bgHeight = bgImage.getHeight();
                        bgWidth = bgImage.getWidth();
                        // Mode 0 is used for the first composite; the MODE constants are used for
                        // later transforms.
                        byte[] out = replaceBG(bgInput, bgHeight, bgWidth, 0);
                        renderedBitmap = BitmapUtils.fromBytes(out, 1028, 1028);
                    }
                    refreshPreview();
                }
            }
        });

    }

    /**
     * Builds a scrollable row of category icons over a six-column grid that starts with the first
     * category's items. A grid tap adds a sticker from the selected category and closes the
     * picker. A tab change swaps the grid's items.
     */
    private void setupStickerTabs() {
        stickerLayer = (RelativeLayout) findViewById(R.id.rlMainSticker);
        stickerPanel = (LinearLayout) findViewById(R.id.viewSticker);
        final List<StickerCategory> all = StickerCatalog.getCategories();

        stickerAppBar = (AppBarLayout) findViewById(R.id.appBarSticker);
        final TabLayout tabs = (TabLayout) findViewById(R.id.tabsSticker);

        tabs.setMinimumHeight(menuAreaHeight / 2);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int i = 0; i < all.size(); i++) {
            TabLayout.Tab tab = tabs.newTab();
            RelativeLayout rl = new RelativeLayout(this);
            ImageView icon = new ImageView(this);
            rl.addView(icon);

            tab.setCustomView(rl);
            icon.setImageResource(all.get(i).getIconRes());
            // Icons are a fifth of menuAreaHeight square and centered in their tab, for example
            // 168 px when that height is 840.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(menuAreaHeight / 5, menuAreaHeight / 5);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            icon.setLayoutParams(lp);

            tabs.addTab(tab);
        }
        final GridView gridViewResource = (GridView) findViewById(R.id.gridSticker);
        // Six columns separated by seven 1 dp gaps, e.g. (1080 - 7*3) / 6 = 176 px at density 3.
        // dpToPx rounds up before multiplying.
        int gridW = (DisplayConfig.screenWidth - dpToPx(1.0f) * 7) / 6;
        gridViewResource.setNumColumns(6);
        gridViewResource.setColumnWidth(gridW);
        final ResourceAdapter adapter = new ResourceAdapter(this, all.get(0).getItems(), gridW);
        gridViewResource.setAdapter(adapter);

        gridViewResource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // addSticker adds 1 to the position, so the first cell of a folder named cat loads
                // the asset cat1.
                addSticker(all.get(tabs.getSelectedTabPosition()).folderName, position);
                hideStickerLayer();
            }
        });

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                adapter.setItems(all.get(tab.getPosition()).getItems());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * setupStickerTabs binds stickerLayer and stickerPanel, and showDanceMode and the show methods
     * use them later, so this runs before initViews switches modes.
     */
    private void setupAllTabs() {
        setupToolsTabs();
        setupStickerTabs();
        setupFilterTabs();
        setupBgTabs();
        setupHeadTabs();
        setupBodyTabs();
    }

    /**
     * Fills the main row with HEAD and BODY. Icons are 0.3 of menuAreaHeight, for example 252 px
     * of 840. It then selects the first tab and opens the head layer.
     */
    private void setupMainTabs() {
        mainTabs.removeAllTabs();
        mainTabs.setTabTextColors(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.white));
        mainTabs.setSelectedTabIndicatorHeight(0);
        for (MenuItem2 item : new MenuItem2().getDanceItems()) {
            TabLayout.Tab tab = mainTabs.newTab();
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cat_tab, null);
            TextView label = (TextView) view.findViewById(R.id.nav_label);
            ImageView icon = (ImageView) view.findViewById(R.id.nav_icon);
            icon.setImageResource(item.getIconRes());
            icon.setLayoutParams(new LinearLayout.LayoutParams((int) (menuAreaHeight * 0.3), (int) (menuAreaHeight * 0.3)));
            label.setText(item.getTitle());
            tab.setCustomView(view);
            mainTabs.addTab(tab);
        }
        mainTabs.getLayoutParams().height = menuAreaHeight / 2;
        mainTabs.getTabAt(0).select();
        showHeadLayer();
    }

    /**
     * Fills the main row with the five edit entries as text and icon tabs, then selects the first,
     * the background entry.
     */
    private void setupEditTabs() {
        mainTabs.removeAllTabs();
        mainTabs.setTabTextColors(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.white));
        mainTabs.setSelectedTabIndicatorHeight(0);
        for (MenuItem2 item : new MenuItem2().getMainMenuItems()) {
            TabLayout.Tab tab = mainTabs.newTab();
            tab.setText(item.getTitle());
            tab.setIcon(item.getIconRes());
            mainTabs.addTab(tab);
        }
        mainTabs.getLayoutParams().height = menuAreaHeight / 2;
        mainTabs.getTabAt(0).select();
    }

    private TensorFlowInferenceInterface tfInference;

    /**
     * Called with background bytes, height, width and a mode; callers decode the result as a 1028
     * by 1028 bitmap.
     */
    public native byte[] replaceBG(byte[] array, int h_array, int w_array, int mode);

    /**
     * Turns the resized photo's bytes into the float input of the first model run.
     */
    public native float[] prepareImgForNN(byte[] array, int h_array, int w_array);

    /**
     * Turns the first run's output into the input of the second run.
     */
    public native float[] prepareImgForNNsecond(float[] array);

    /**
     * Called with a MODE constant in place of replaceBG when no background is set.
     */
    public native void transformCurImage(int mode);


    /**
     * Receives the final model output once, before the render thread starts.
     */
    public native void processResultNN(float[] array);

    /**
     * Call sites pass the head action as action1 and the body action as action2, each −1 when off.
     * restart carries needsUpdate; the result is decoded as a 1028 square frame.
     */
    public native byte[] dance(byte[] input_1, int h1, int w1, byte[] input_2, int h2, int w2, int action1, int action2, boolean restart);

    /**
     * Same inputs as dance, but the frame is chosen by fixed_time, which the export passes as i
     * divided by AdConfig.framesCount.
     */
    public native byte[] danceFixTime(byte[] input_1, int h1, int w1, byte[] input_2, int h2, int w2, int action1, int action2, float fixed_time);

    /**
     * Shared by replaceBG and transformCurImage so the background composite and the plain photo
     * get the same transform.
     */
    private static final int MODE_ROTATE_LEFT = 2;
    private static final int MODE_ROTATE_RIGHT = 1;
    private static final int MODE_FLIP_V = 3;
    private static final int MODE_FLIP_H = 4;
    byte[] bgInput;
    int bgHeight;
    int bgWidth;

    static {
        System.loadLibrary("native-lib");
    }


    /**
     * Acts only in dance mode. It shows a progress dialog that cannot be cancelled, then renders
     * frames in the background to numbered JPEGs in the work folder, and opens the video screen
     * when done.
     */
    @Override
    public void onSaveClick() {
        if (! inEditMode) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            builder.title(R.string.strTitleTextDialog);
            builder.titleColor(ContextCompat.getColor(this, R.color.textColorPrimary));
            builder.contentColor(ContextCompat.getColor(this, R.color.textColorPrimary));
            builder.customView(R.layout.dialog_download, false);
            progressDialog = builder.show();
            View dialogView = progressDialog.getCustomView();
            // If the dialog has no custom view, nothing is exported and the dialog stays open.
            if (dialogView != null) {
                int framesCount = AdConfig.framesCount;
                progressText = (TextView) dialogView.findViewById(R.id.txtOutOf);
                progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar);
                percentText = (TextView) dialogView.findViewById(R.id.txtPercent);
                progressBar.setMax(framesCount);
                progressText.setText("0/" + framesCount);
                progressBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);

                executeTask(new FileProcessCallback() {
                    @Override
                    public void doInBackground(boolean isSuccess) {
                        // Pauses the render thread during the export. onResume clears the flag
                        // again after returning from the video screen.
                        paused = true;
                        int action_body = -1;
                        int action_head = -1;
                        if (bodyOn) {
                            action_body = 0;
                        }
                        if (verticalHeadOn) {
                            action_head = 0;
                        }
                        if (horizontalHeadOn) {
                            action_head = 1;
                        }
                        byte[] b = null;
                        Bitmap out = null;
                        int framesCount = AdConfig.framesCount;
                        FileUtils.clearWorkDir(getApplicationContext());
                        // without any animation a single still frame is exported
                        if (action_body == -1 && action_head == -1) {
                            framesCount = 1;
                        }
                        for (int i = 0; i < framesCount; i++) {
                            // Frame i uses time i / AdConfig.framesCount; with 60 frames they run
                            // from 0 to 59/60.
                            b = danceFixTime(danceInput, 1028, 1028, danceTarget, 1028, 1028, action_head, action_body, (float) i / AdConfig.framesCount);
                            out = BitmapUtils.fromBytes(b, 1028, 1028);
                            Matrix m = cropView.getMatrix();
                            float[] values = new float[9];
                            m.getValues(values);
                            // apply the crop view's zoom and offset to the exported frame
                            if (values[0] > 1 || values[4] > 1) {
                                // viewScale converts view pixels to frame pixels. In a 1080 px
                                // view zoomed 2x with translation −540, viewScale is about 1.0506.
                                // The frame is scaled about 1.904 times to about 1957 px, and
                                // leftPos is 514.
                                float viewScale = cropView.getWidth() / 1028.0f;
                                Matrix mat = new Matrix();
                                mat.postScale(values[0]/viewScale, values[4]/viewScale);
                                out = Bitmap.createBitmap(out, 0, 0, out.getWidth(), out.getHeight(), mat, true);
                                Bitmap tmp = Bitmap.createBitmap(1028, 1028, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(tmp);
                                // leftPos comes from the x translation and topPos from the y
                                // translation, matching Rect's left-then-top order. The 1028
                                // window starting there becomes the saved frame. Zoom of 1 or less
                                // skips this block, and the frame is saved as rendered.
                                int leftPos = Math.round(-values[2]/viewScale);
                                int topPos = Math.round(-values[5]/viewScale);
                                canvas.drawBitmap(out, new Rect(leftPos, topPos,
                                                leftPos + 1028, topPos + 1028),
                                        new Rect(0, 0, 1028, 1028), null);
                                out = tmp;
                            }
                            // Frames are named 0.jpg, 1.jpg and so on in the work folder, which
                            // was cleared before the loop.
                            BitmapUtils.saveBitmap(FileUtils.getWorkDirPath(getApplicationContext()) + File.separator + i + ".jpg", out);
                            updateProgress(i, framesCount);
                        }
                    }

                    @Override
                    public void onPostExecute() {
                        progressDialog.dismiss();
                        // The intent carries no extras.
                        startActivity(new Intent(EditPhotoActivity.this, VideoMakerActivity.class));
                    }
                });
            }
        }
    }


    /**
     * The banner view is added to the container before its request loads.
     */
    void loadAdmobBanner() {
        admobView = new com.google.android.gms.ads.AdView(this);
        admobView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        admobView.setAdUnitId(AdConfig.admobBannerId);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adContainer.addView(admobView);
        admobView.loadAd(adRequest);
    }

    /**
     * A 50 dp high banner added to the same container.
     */
    void loadFacebookBanner() {
        facebookAdView = new AdView(this, AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(facebookAdView);
        facebookAdView.loadAd();
    }

    @Override
    public void onShareClick() {

    }

    /**
     * Copies the chosen asset to a temporary file, decodes it, scales it against the screen width,
     * and adds it as the new active sticker. It wires the same remove, focus and raise handling as
     * text stickers.
     */
    public void addSticker(final String folderName, final int pos) {
        final StickerView stickerViewSimple = new StickerView(this);
        final Bitmap bitmap1 = loadBitmap(copyEcoticon(folderName + (pos + 1)));
        Bitmap bp = BitmapUtils.scaleToMax(bitmap1, Math.max(DisplayConfig.screenWidth, DisplayConfig.screenWidth));
        stickerViewSimple.setBitmap(bp);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stickerLayer.addView(stickerViewSimple, lp);
        final StickerHolder sticker = new StickerHolder(stickerViewSimple, bp);
        setActiveSticker(stickerViewSimple);
        stickerViewSimple.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onRemoved() {
                stickerLayer.removeView(sticker.stickerView);
            }

            @Override
            public void onFocused(StickerView stickerView) {
                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onMovedToFront(StickerView stickerView) {
                stickerLayer.removeView(sticker.stickerView);
                stickerLayer.addView(stickerView, lp);
            }
        });
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * The branch depends on resultCode alone. The picked image is loaded, its bytes and size are
     * stored for later transforms, and it is composited natively and shown as the active
     * background. A load failure shows a toast and keeps the previous state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == AdConfig.RESULT_PICKED_IMAGE) {
            try {
                String imagePath = data.getStringExtra(AppConstants.EXTRA_PATH);
                Bitmap bgBitmap = BitmapUtils.loadBitmap(getApplicationContext(), Uri.fromFile(new File(imagePath)), 1028);
                bgBitmap = bgBitmap.copy(Bitmap.Config.ARGB_8888, true);
                bgInput = BitmapUtils.toBytes(bgBitmap);
                bgHeight = bgBitmap.getHeight();
                bgWidth = bgBitmap.getWidth();
                byte[] out = replaceBG(bgInput, bgHeight, bgWidth, 0);
                renderedBitmap = BitmapUtils.fromBytes(out, 1028, 1028);
                hasBgImage = true;
                refreshPreview();
            } catch (FileNotFoundException e) {
                Toast.makeText(this, R.string.error_open_file, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (IOException e) {
                Toast.makeText(this, R.string.error_open_file, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * In edit mode, flattens the edit into the dance inputs and returns to dance mode. Otherwise
     * it finishes with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (inEditMode) {
            // The sticker leaves edit state first so its handles are not drawn into the flattened
            // frame.
            if (null != activeSticker) {
                activeSticker.setInEdit(false);
            }
            // The whole preview, crop view and stickers together, is resized to 1028 and becomes
            // both the still image and originalBitmap.
            resultBitmap = Bitmap.createBitmap(editFrame.getWidth(), editFrame.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas myCanvas = new Canvas(resultBitmap);
            editFrame.draw(myCanvas);
            resultBitmap = BitmapUtils.resize(resultBitmap, 1028, 1028);
            danceView.setImageBitmap(resultBitmap);
            originalBitmap = resultBitmap;
            // danceInput comes from the crop view's source bitmap, without zoom or stickers; the
            // stickers go into danceTarget.
            Bitmap cropBitmap = BitmapUtils.resize(cropView.getBitmapSrc(), 1028, 1028);
            Bitmap stickerBitmap = Bitmap.createBitmap(stickerLayer.getWidth(), stickerLayer.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas stickerCanvas = new Canvas(stickerBitmap);
            stickerLayer.draw(stickerCanvas);
            Matrix m = cropView.getMatrix();
            float[] values = new float[9];
            m.getValues(values);
            // map the sticker layer back into the unzoomed image space
            if (values[0] > 1 || values[4] > 1) {

                Matrix mat = new Matrix();
                mat.postScale(1/values[0], 1/values[4]);
                Bitmap out = Bitmap.createBitmap(stickerBitmap, 0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight(), mat, true);
                stickerBitmap = Bitmap.createBitmap(1028, 1028, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(stickerBitmap);
                int leftPos = Math.round(-values[2]/values[0]);
                int topPos = Math.round(-values[5]/values[4]);
                canvas.drawBitmap(out, new Rect(0, 0, 1028, 1028),
                        new Rect(leftPos, topPos, 1028 + leftPos, 1028 + topPos), null);
            } else {
                // Without zoom, the sticker layer is only resized so it matches danceInput's 1028
                // square.
                stickerBitmap =  BitmapUtils.resize(stickerBitmap, 1028, 1028);
            }
            danceInput = BitmapUtils.toBytes(cropBitmap);
            danceTarget = BitmapUtils.toBytes(stickerBitmap);
            // Called after both byte arrays are replaced; the render thread was paused in edit
            // mode and resumes only here.
            showDanceMode();
        } else {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * Reads the display size, goes full screen, loads a banner when the network is available,
     * wires the toolbar and computes menuAreaHeight before initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // DisplayConfig is initialised first because initViews and the menu sizes read its screen
        // size.
        DisplayConfig.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_photo);
        adContainer = (LinearLayout) findViewById(R.id.linearAds);
        // Only the providers admob and facebook load a banner. Load errors are printed so they
        // never stop the screen from opening.
        if (AdConfig.isNetworkAvailable(this) && AdConfig.showBanner) {
            if (AdConfig.adProvider.equals("admob")) {
                try {
                    loadAdmobBanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (AdConfig.adProvider.equals("facebook")) {
                try {
                    loadFacebookBanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        toolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbar.setOnShareListener(this);
        toolbar.setOnSaveListener(this);
        toolbar.setOnBackListener(this);
        toolbar.setTitle(getString(R.string.edit_activity_name));

        // menuAreaHeight is the height left under the square preview minus 140 dp. On a 1080x2340
        // screen where 140 dp is 420 px, that gives 2340 - 1080 - 420 = 840 px; menu rows use
        // fractions of it.
        menuAreaHeight = DisplayConfig.screenHeight - DisplayConfig.screenWidth;
        menuAreaHeight -= dpToPx(140);
        // initViews uses toolbar and menuAreaHeight, so both are set first.
        initViews();
    }

    /**
     * Setting destroyed ends the render loop, and join waits up to one second for it to finish its
     * current pass.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        if (admobView != null)
            admobView.destroy();
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        try {
            if (renderThread != null) {
                renderThread.join(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Pausing stops frame production while the screen is hidden; onResume clears the flag again.
     */
    @Override
    public void onPause() {
        if (admobView != null)
            admobView.pause();
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (admobView != null)
            admobView.resume();
        paused = false;
    }

    /**
     * Only the declaration order matters: onEffectSelected indexes values() by tab position, so
     * reordering these changes what each tool does.
     */
    public enum FillMode {
        FILL(0),
        INSIDE(1),
        HORIZONTAL(2),
        VERTICAL(3),
        LEFT(4),
        RIGHT(5);

        FillMode(int value) {
        }
    }

    /**
     * Declaration order must match the main tab rows. Positions 0 and 1 mean background and
     * sticker in edit mode, and head and body in dance mode.
     */
    public enum MenuTab {
        BG_OR_HEADS(0),
        STICKER_OR_BODY(1),
        TEXT(2),
        FILTERS(3),
        TOOLS(4);

        MenuTab(int value) {
        }
    }
}
