/*
 * Shows the photo from MainActivity.photo in the faceone view, which has a MultiTouchListener
 * attached, on top of a chosen picture in the image view, and lets the user change that picture or
 * apply colour lookup filters to both layers. onCreate prepares the adapter lists and the
 * RenderScript context, and onViewCreated loads the first picture, sizes the views and wires the
 * two horizontal lists. Picking a list entry, the gallery and crop activities, and the
 * original-or-crop dialog each end by replacing face and facetemp. When mFilter is nonzero they
 * then start BackgroundFilter, which in turn starts ForegroundFilter. The two tasks share the
 * script, allocations and work bitmaps held in fields.
 */
package com.GarteNex.BackgroundRemover.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.Type;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.GarteNex.BackgroundRemover.R;
import com.GarteNex.BackgroundRemover.Utility.ImageUtility;
import com.GarteNex.BackgroundRemover.Utility.ImageUtils;
import com.GarteNex.BackgroundRemover.Utility.MultiTouchListener;
import com.GarteNex.BackgroundRemover.Utility.PermissionsUtility;
import com.GarteNex.BackgroundRemover.adapter.RecyclerViewAdapter;
import com.GarteNex.BackgroundRemover.baseactivity.BaseActivity;
import com.example.gallery.ui.GalleryActivity;
import com.example.gallery.utility.ICallBack;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also handles clicks for the change and filter buttons. The layers are kept as pairs: face and
 * facetemp for the image view, and bitmap and bitmaptemp for faceone, where the temp one is what
 * is shown and may be a filtered result.
 */
public class BackgroundFragment extends Fragment implements View.OnClickListener {


    ImageView image;
    ImageView faceone;
    ImageView facetwo;
    boolean enabled = true;
    /**
     * Full-size pictures, matched by index to the thumbnails in lowFaces. Index 0 is decoded
     * directly in onViewCreated, because list position 0 opens the gallery instead.
     */
    int[] bigFaces = {R.drawable.big1, R.drawable.big2, R.drawable.big3, R.drawable.big4, R.drawable.big5, R.drawable.big6,
            R.drawable.big7, R.drawable.big8, R.drawable.big9, R.drawable.big10};
    /**
     * Declared as Integer rather than int so that Arrays.asList yields a List<Integer>; an int[]
     * would give a one-element List<int[]>.
     */
    Integer[] lowFaces = {R.drawable.low1, R.drawable.low2, R.drawable.low3, R.drawable.low4, R.drawable.low5, R.drawable.low6,
            R.drawable.low7, R.drawable.low8, R.drawable.low9, R.drawable.low10};
    String text;
    Bitmap face;
    Bitmap facetemp;
    Bitmap bitmap1;
    Bitmap bitmaptemp;
    Bitmap bitmap;
    String fotoname;
    File newDir;
    FileOutputStream out;
    RelativeLayout imagelayout;
    Uri fileUri;
    String   pathnew;
    public static final int MEDIA_TYPE_IMAGE = 101;
    /**
     * Request code that the crop activity's result is matched on in onActivityResult.
     */
    public static final int CROP_IMAGE = 101;
    public static final int pick_gallery = 188;
    Uri selectedImage;
    private static final int IMAGE_CAPTURE = 208;
    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
    File file;
    RecyclerViewAdapter background;
    RecyclerViewAdapter filter;
    List<Integer> filterList;
    List<Integer> backgroundList;
    @BindView(R.id.filterrecycler)
    RecyclerView filterrecycle;
    @BindView(R.id.backgroundrecycle)
    RecyclerView backgroundrecycle;
    @BindView(R.id.change)
    TextView btnChange;
    @BindView(R.id.filter)
    TextView btnFilter;

    /**
     * Working state for the filter tasks, overwritten on each run; mOutputBitmap is the bitmap a
     * task returns.
     */
    Allocation mAllocOut;
    Allocation mAllocIn;
    Allocation mAllocCube;
    Bitmap mOutputBitmap;
    Bitmap mLutBitmap;
    Bitmap mBitmap;
    Bitmap mBitmap1;

    RenderScript mRs;
    ScriptIntrinsic3DLUT mScriptlut;
    Bitmap moutputBitmap1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cropactivity, container, false);
        // Fills the four @BindView fields through BackgroundFragment_ViewBinding. onViewCreated
        // runs after this and relies on those fields being set.
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        image = view.findViewById(R.id.image);
        faceone = view.findViewById(R.id.faceone);
        imagelayout = view.findViewById(R.id.imagelayout);

        // The shared photo is copied twice. bitmap stays as the unfiltered source for
        // ForegroundFilter and for mFilter 0, and bitmaptemp is what faceone shows.
        bitmap1 = MainActivity.photo;
        bitmap=bitmap1.copy(bitmap1.getConfig(), false);
        bitmaptemp= bitmap.copy(bitmap.getConfig(), false);
        // The same load sequence is used for every new picture: decode, TrimBitmap, resize to the
        // screen, then an immutable copy for display.
        face = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.big1);
        face = ImageUtility.TrimBitmap(face);
        face =resize(face);
        facetemp = face.copy(face.getConfig(), false);
        // Must come after resize, since the container and the image view take the resized face's
        // dimensions.
        setLayoutParams();
        image.setImageBitmap(facetemp);

        faceone.setImageBitmap(bitmaptemp);
        faceone.setOnTouchListener(new MultiTouchListener(

        ));
        backgroundrecycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        filterrecycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The callback object is the tapped position. It is unboxed into mFilter and used as an
        // index into mLut3D.
        filter = new RecyclerViewAdapter(getActivity(), 0, filterList, new ICallBack() {
            @Override
            public void onComplete(Object object) {
                mFilter=(int)object;

               // Position 0 restores fresh copies of the unfiltered sources on both layers instead
               // of running a LUT.
               if (mFilter ==0){
                    facetemp = face.copy(face.getConfig(), false);
                   bitmaptemp = bitmap.copy(bitmap.getConfig(), false);
                    image.setImageBitmap(facetemp);
                    faceone.setImageBitmap(bitmaptemp);
                }else {
                   // Any other position filters the picture first and then, through
                   // BackgroundFilter.onPostExecute, the photo.
                   new BackgroundFilter().execute();

               }



            }
        });

        background = new RecyclerViewAdapter(getActivity(), 1, backgroundList, new ICallBack() {
            @Override
            public void onComplete(Object object) {
                int position = (Integer) object;

                // Position 0 opens the gallery for exactly one image, which returns as request
                // 501. When checkStoragePermission returns false, no activity is started from
                // here.
                if (position==0){
                    if (PermissionsUtility.getInstance().checkStoragePermission(getActivity())) {
                        Intent in = new Intent(getActivity(), GalleryActivity.class);
                        in.putExtra("is_multi_select", true);
                        in.putExtra("file_type_selected", false);
                        in.putExtra("max_select_images", 1);
                        in.putExtra("exact_select_images", 1);
                        startActivityForResult(in, 501);
                    }

                }else
                {
                    // Other positions load bigFaces at the thumbnail's index; for example,
                    // thumbnail 3 (low4) loads big4.
                    face = BitmapFactory.decodeResource(getActivity().getResources(), bigFaces[position]);
                    face= ImageUtility.TrimBitmap(face);
                    face = resize(face);
                    facetemp = face.copy(face.getConfig(), false);


                    image.setImageBitmap(facetemp);
                    // Only the picture changed, but the task chain reprocesses both layers with
                    // the active LUT.
                    if (mFilter !=0)
                      new BackgroundFilter().execute();
                }

            }
        });
        backgroundrecycle.setAdapter(background);
        filterrecycle.setAdapter(filter);
        btnChange.setOnClickListener(this);
        btnFilter.setOnClickListener(this);


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are ready before onViewCreated builds the adapters because onCreate runs
        // before view creation. filtericon is a field initialiser, so it is already set even
        // though it is declared further down.
        filterList = Arrays.asList(filtericon);
        backgroundList = Arrays.asList(lowFaces);
        // One RenderScript context serves the fragment's lifetime and is used by both filter
        // tasks.
        mRs = RenderScript.create(getActivity());


    }

    /**
     * Sizes the container and the image view to face, and faceone to bitmap, so the area that
     * storeImage captures matches the picture. Call this after face is replaced.
     */
    public void setLayoutParams(){

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imagelayout.getLayoutParams();
        params.height=face.getHeight();
        params.width=face.getWidth();
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) image.getLayoutParams();
        params1.height=face.getHeight();
        params1.width=face.getWidth();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) faceone.getLayoutParams();
        params2.height=bitmap.getHeight();
        params2.width=bitmap.getWidth();
        imagelayout.setLayoutParams(params);
        image.setLayoutParams(params1);
        faceone.setLayoutParams(params2);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Cancelled results are ignored and do not reach super.
        if (resultCode == Activity.RESULT_OK) {

            // Only two request codes are handled: CROP_IMAGE for a crop result and 501 for a
            // gallery pick.
            switch (requestCode) {

                case CROP_IMAGE:

                    try {


                        // The crop activity's result path is read under the same key that
                        // startCropImage used for its input.
                        pathnew = data.getStringExtra( "image-path" );
                        if(pathnew!= null) {
                            face = ImageUtility.getInstance().checkExifAndManageRotation(pathnew);
                            face = ImageUtility.TrimBitmap(face);
                            face =resize(face);
                            facetemp = face.copy(face.getConfig(), false);
                            setLayoutParams();
                            image.setImageBitmap(facetemp);
                            File f = new File(pathnew);
                            if (f.exists()) {
                                // The file is only needed for decoding, so it is deleted once face
                                // holds the pixels.
                                f.delete();
                            }
                            if (mFilter !=0)
                              new BackgroundFilter().execute();

                            break;
                        }else{
                            // Without a path the method returns here, so super.onActivityResult is
                            // not reached for this case.
                            return;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // Any load failure is logged and the switch is left, so the current
                        // picture stays as it was.
                        break;
                    }

                case 501:
                    if (data != null && data.getExtras() != null) {
                        if (data.getExtras().containsKey("selected_images")) {
                            ArrayList<String> selectedImagesPath = data.getExtras().getStringArrayList("selected_images");
                            if (selectedImagesPath != null && selectedImagesPath.size() > 0) {
                                // The chosen image is resampled into one fixed file on external
                                // storage, and each gallery pick overwrites the same tmp_crop.jpg.
                                String new_loc = Environment.getExternalStorageDirectory() + "/tmp_crop.jpg";
                                try {
                                    ImageUtils.resampleImageAndSaveToNewLocation(selectedImagesPath.get(0),   new_loc);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // If resampling throws, the dialog is not shown and nothing
                                    // changes.
                                    break;
                                }
                                showDialog("Select Original or Crop",  "Choose how do you want to use image for further operation?", new_loc);

                            }
                        }
                    }

                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * Offers two routes for the resampled file at path: crop it first, or load it as it is. A null
     * title leaves the dialog untitled.
     */
    public void showDialog(String title, CharSequence message,final String path) {
        AlertDialog.Builder builder;

        builder= new AlertDialog.Builder(getActivity());


        if (title != null) builder.setTitle(title);

        builder.setMessage(message);

        // Cropping goes through CropImage and comes back as CROP_IMAGE.
        builder.setPositiveButton("Use Crop Image",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               startCropImage(path);
            }
        });

        builder.setNegativeButton("Use Original Image",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Uses the same load sequence as a crop result, then deletes the temporary file.
                face = ImageUtility.getInstance().checkExifAndManageRotation(path);
                face = ImageUtility.TrimBitmap(face);
                face =resize(face);
                facetemp = face.copy(face.getConfig(), false);
                setLayoutParams();
                image.setImageBitmap(facetemp);
                File f = new File(path);
                if (f.exists()) {
                    f.delete();
                }
                if (mFilter !=0)
                new BackgroundFilter().execute();

            }
        });

        builder.show();
    }


    /**
     * Captures the composited container, so the saved image has the size set by setLayoutParams.
     * The drawing cache is copied with createBitmap before caching is turned off, because turning
     * it off releases the cached bitmap.
     */
    public void storeImage() {
        imagelayout.setDrawingCacheEnabled(true);
        bitmap1 = Bitmap.createBitmap(imagelayout.getDrawingCache());
        bitmap1 = ImageUtility.TrimBitmap(bitmap1);
        imagelayout.setDrawingCacheEnabled(false);
        String path = ImageUtility.getInstance().saveBitmap(bitmap1,null);
        ImageUtility.getInstance().updateGallery(getActivity(),path);



        Bundle bundle = new Bundle();
        // DoneFragment receives the saved file's path under the key frameLayout.
        bundle.putString("frameLayout", path);
        ((BaseActivity) getActivity()).launchSubActivity(DoneFragment.class.getName(), bundle);
    }


    /**
     * Passes the image's own width and height as the aspect ratio; for example, a 1200x900 file
     * gives aspectX 1200 and aspectY 900. The file is fully decoded only to read those sizes, and
     * the result returns as CROP_IMAGE.
     */
    private void startCropImage(String path) {

        Intent intent = new Intent( getActivity(), CropImage.class );
        intent.putExtra( "image-path", path );
        intent.putExtra( "scale", true );
        Bitmap scale = BitmapFactory.decodeFile( path );
        intent.putExtra( "aspectX", scale.getWidth() );
        intent.putExtra( "aspectY", scale.getHeight() );

        startActivityForResult( intent, CROP_IMAGE );
    }

    /**
     * Closes an open list first: the background list if it is visible, otherwise the filter list.
     * Only when both are hidden does it finish the activity.
     */
    public void onBackPressed() {
        if (backgroundrecycle.getVisibility() == View.VISIBLE) {
            backgroundrecycle.setVisibility(View.GONE);
        } else if (filterrecycle.getVisibility() == View.VISIBLE) {
            filterrecycle.setVisibility(View.GONE);
        } else {
            getActivity().supportFinishAfterTransition();
        }

    }

    /**
     * Index of the active LUT. 0 means unfiltered, and the filter tasks are only started when it
     * is nonzero.
     */
    int mFilter = 0;
    /**
     * Seven LUT images, matched by position to the seven thumbnails in filtericon.
     */
    int[] mLut3D = {R.drawable.pink, R.drawable.sexylib, R.drawable.ceremony, R.drawable.lut_bleach, R.drawable.lut_bw_contrast, R.drawable.lut_instant, R.drawable.lut_punch};
    Integer[] filtericon = {R.drawable.filter0, R.drawable.filter2, R.drawable.filter4, R.drawable.filter6, R.drawable.filter8, R.drawable.filter9, R.drawable.filter10};

    boolean filtercheck = true;

    @Override
    public void onClick(View v) {
        // Each button toggles its own list and hides the other. For example, tapping filter while
        // the backgrounds are visible swaps to the filters, and tapping it again hides them.
        switch (v.getId()) {
            case R.id.change:
                if (filterrecycle.getVisibility() == View.VISIBLE) {
                    filterrecycle.setVisibility(View.GONE);
                    backgroundrecycle.setVisibility(View.VISIBLE);
                } else if (backgroundrecycle.getVisibility() == View.VISIBLE) {
                    backgroundrecycle.setVisibility(View.GONE);
                } else
                    backgroundrecycle.setVisibility(View.VISIBLE);
                break;
            case R.id.filter:
                if (backgroundrecycle.getVisibility() == View.VISIBLE) {
                    backgroundrecycle.setVisibility(View.GONE);
                    filterrecycle.setVisibility(View.VISIBLE);
                } else if (filterrecycle.getVisibility() == View.VISIBLE) {
                    filterrecycle.setVisibility(View.GONE);
                } else
                    filterrecycle.setVisibility(View.VISIBLE);
                break;
        }



    }

    /**
     * Applies mLut3D[mFilter] to the foreground. It shares mBitmap, mOutputBitmap and the
     * allocations with BackgroundFilter, so it is only started from BackgroundFilter.onPostExecute, after
     * BackgroundFilter is done with them.
     */
    class ForegroundFilter extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Filters a new copy of bitmap, the unfiltered photo, so repeated filters do not build on
         * each other.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        protected Bitmap doInBackground(Void... param) {

            // The script is created once and then reused by both tasks.
            if (mScriptlut == null) {
                mScriptlut = ScriptIntrinsic3DLUT.create(mRs, Element.U8_4(mRs));
            }

            mBitmap = bitmap.copy(bitmap.getConfig( ), false);
            mOutputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

            // The allocations wrap the input copy and an empty output of the same size; forEach
            // maps each pixel through the cube into the output.
            mAllocIn = Allocation.createFromBitmap(mRs, mBitmap);
            mAllocOut = Allocation.createFromBitmap(mRs, mOutputBitmap);

            // Load the lookup table
            mLutBitmap = BitmapFactory.decodeResource(image.getResources(), mLut3D[mFilter]);

            int w = mLutBitmap.getWidth();
            int h = mLutBitmap.getHeight();
            // The LUT image is read as side-by-side tiles of h by h, so w/h is the cube's edge. A
            // 256x16 image gives rDim 16 and 16x16x16 = 4096 entries, equal to lut's w*h = 4096.
            int rDim = w / h;
            int gDim = rDim;
            int bDim = rDim;
            int pixels[] = new int[w * h];
            int lut[] = new int[w * h];
            mLutBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            int i = 0;
            // Index r + g*w + b*h reads column r + b*h in row g, so in a 256x16 image the entry
            // r=2, g=5, b=3 comes from column 50, row 5. b varies fastest in lut.
            for (int r = 0; r < rDim; r++) {
                for (int g = 0; g < gDim; g++) {
                    int offset = r + g * w;
                    for (int b = 0; b < bDim; b++) {
                        lut[i++] = pixels[offset + b * h];
                    }
                }
            }
            Type.Builder tb = new Type.Builder(mRs, Element.U8_4(mRs));
            tb.setX(rDim)
                    .setY(gDim)
                    .setZ(bDim);
            mAllocCube = Allocation.createTyped(mRs, tb.create());
            // copyFromUnchecked copies the packed ARGB ints into the U8_4 cells without checking
            // the array's element type against the allocation's.
            mAllocCube.copyFromUnchecked(lut);


            mScriptlut.setLUT(mAllocCube);
            mScriptlut.forEach(mAllocIn, mAllocOut);
            // Copies the result back into mOutputBitmap, which is then returned.
            mAllocOut.copyTo(mOutputBitmap);


            return mOutputBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap output) {
            // If position 0 was chosen while the task ran, the unfiltered copy set by the callback
            // is kept.
            if (mFilter == 0) return;
            // This run's output is now shown, so bitmaptemp and mOutputBitmap can refer to the
            // same Bitmap.
            bitmaptemp = output;
            faceone.setImageBitmap(bitmaptemp);
        }
    }


    /**
     * Applies the active LUT to the background, then chains ForegroundFilter. execute() runs AsyncTasks
     * one after another, so repeated selections queue up instead of overlapping.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    class BackgroundFilter extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... params) {

            if (mScriptlut == null) {
                mScriptlut = ScriptIntrinsic3DLUT.create(mRs, Element.U8_4(mRs));
            }

            // The input is face, the unfiltered picture; the LUT steps below are the same as
            // ForegroundFilter's.
            mBitmap = face.copy(face.getConfig( ), false);
            mOutputBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());

            mAllocIn = Allocation.createFromBitmap(mRs, mBitmap);
            mAllocOut = Allocation.createFromBitmap(mRs, mOutputBitmap);

            // Load the lookup table
            mLutBitmap = BitmapFactory.decodeResource(image.getResources(), mLut3D[mFilter]);

            int w = mLutBitmap.getWidth();
            int h = mLutBitmap.getHeight();
            int rDim = w / h;
            int gDim = rDim;
            int bDim = rDim;
            int pixels[] = new int[w * h];
            int lut[] = new int[w * h];
            mLutBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            int i = 0;
            for (int r = 0; r < rDim; r++) {
                for (int g = 0; g < gDim; g++) {
                    int offset = r + g * w;
                    for (int b = 0; b < bDim; b++) {
                        lut[i++] = pixels[offset + b * h];
                    }
                }
            }
            Type.Builder tb = new Type.Builder(mRs, Element.U8_4(mRs));
            tb.setX(rDim)
                    .setY(gDim)
                    .setZ(bDim);
            mAllocCube = Allocation.createTyped(mRs, tb.create());
            mAllocCube.copyFromUnchecked(lut);


            mScriptlut.setLUT(mAllocCube);
            mScriptlut.forEach(mAllocIn, mAllocOut);
            mAllocOut.copyTo(mOutputBitmap);


            return mOutputBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap output) {
            // Also stops if the fragment is no longer added, in which case ForegroundFilter is not
            // started either.
            if (!isAdded() || mFilter == 0) return;
            // facetemp now refers to this output. ForegroundFilter then replaces mOutputBitmap, so the
            // two images remain separate objects.
            facetemp = output;
            image.setImageBitmap(facetemp);
            // Starting it here, after facetemp has taken this output, keeps the order: picture
            // first, then photo.
            new ForegroundFilter().execute();

        }
    }

    /**
     * Several fields can refer to the same Bitmap (bitmaptemp or facetemp and mOutputBitmap). The
     * isRecycled checks keep one bitmap from being recycled twice. Recycling waits behind the
     * filter tasks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling and RenderScript teardown run on a background task, with mRs.destroy last
        // after the bitmaps.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (mBitmap1 != null && !mBitmap1.isRecycled()) {
                    mBitmap1.recycle();
                }
                if (moutputBitmap1 != null && !mOutputBitmap.isRecycled()) {
                    mOutputBitmap.recycle();
                }
                if (mLutBitmap != null && !mLutBitmap.isRecycled()) {
                    mLutBitmap.recycle();
                }
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    mBitmap.recycle();
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // MainActivity.photo is left alone because the activity still holds it; bitmap1
                // differs from it only after storeImage.
                if (bitmap1 != null && bitmap1 != MainActivity.photo && !bitmap1.isRecycled()) {
                    bitmap1.recycle();
                }
                if (bitmaptemp != null && !bitmaptemp.isRecycled()) {
                    bitmaptemp.recycle();
                }
                if (face != null && !face.isRecycled()) {
                    face.recycle();
                }
                if (facetemp != null && !facetemp.isRecycled()) {
                    facetemp.recycle();
                }
                mRs.destroy();
                return null;
            }
        }.execute();
    }

    /**
     * Fits the bitmap to MainActivity.width1 and to MainActivity.height minus 250, keeping its
     * aspect ratio. A bitmap wider than the width is narrowed to it. Otherwise, one taller than
     * the limit is shortened to it. Otherwise, it is scaled up to the full width.
     */
    public Bitmap resize(Bitmap bitmap){
        float wd = bitmap.getWidth();
        float he = bitmap.getHeight();
        float wr= MainActivity.width1;
        float hr= MainActivity.height-250;
        float rat1= wd/he;
        float rat2= he/wd;

        // With width1 1080 and height 1920 (limit 1670), 2000x1000 becomes 1080x540, 500x2000
        // becomes 417x1670, and 400x300 becomes 1080x810. The height is not rechecked after the
        // first branch.
        if (wd>wr){
            wd= wr;
            he=rat2*wd;
        }else if (he>hr){
            he=hr;
            wd=rat1*he;
        }else {
            wd=wr;
            he=rat2*wd;
        }

        // The int casts truncate fractional sizes, so 417.5 becomes 417.
        return Bitmap.createScaledBitmap(bitmap, (int) wd, (int) he, false);

    }
}
