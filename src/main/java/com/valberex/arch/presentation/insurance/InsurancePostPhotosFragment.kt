/*
 * Fragment that shows three photo slots, each with an image frame, a delete button and a progress
 * bar, all bound to InsurancePhotoModel. Once the activity exists, it obtains the model through a
 * factory, observes the three photo LiveData and the three progress LiveData, and wires frame
 * clicks, delete clicks and the done button. Slot indices 0, 1 and 2 map to views with suffixes 1,
 * 2 and 3. Activity results are passed on to the model so image picking can complete.
 */
package com.valberex.arch.presentation.insurance

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.valberex.blix.R
import com.squareup.picasso.Picasso

class InsurancePostPhotosFragment : Fragment() {

    companion object {
        fun newInstance() = InsurancePostPhotosFragment()
    }

    /**
     * Assigned in onActivityCreated. Click handlers and onActivityResult need it, and reading it
     * before that point throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: InsurancePhotoModel

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_post_photos, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoping the provider to this fragment keeps one model, with its subscriptions, across
        // view recreation; it is cleared only when the fragment is finally destroyed.
        viewModel = ViewModelProvider(this, InsurancePhotoModelFactory(requireContext()))
                .get(InsurancePhotoModel::class.java).apply {

                    // viewLifecycleOwner removes these observers when the view is destroyed, so a
                    // recreated view does not get duplicate observers. Views are looked up again
                    // on each emission.
                    photo1.observe(viewLifecycleOwner, Observer {
                        val delete = requireView().findViewById<Button>(R.id.photos_delete_1)
                        val image = requireView().findViewById<ImageView>(R.id.image_view_1)
                        updateView(it, delete, image)
                    })

                    photo2.observe(viewLifecycleOwner, Observer {
                        val delete = requireView().findViewById<Button>(R.id.photos_delete_2)
                        val image = requireView().findViewById<ImageView>(R.id.image_view_2)
                        updateView(it, delete, image)
                    })

                    photo3.observe(viewLifecycleOwner, Observer {
                        val delete = requireView().findViewById<Button>(R.id.photos_delete_3)
                        val image = requireView().findViewById<ImageView>(R.id.image_view_3)
                        updateView(it, delete, image)
                    })

                    // showProgress1 returns a fresh LiveData on every call, so this observer owns
                    // its own subscription to the interactor flag.
                    showProgress1().observe(viewLifecycleOwner, Observer { isVisible ->
                        requireView().findViewById<ProgressBar>(R.id.image_progress_1).visibility =
                                if (isVisible) View.VISIBLE else View.GONE
                    })

                    showProgress2().observe(viewLifecycleOwner, Observer { isVisible ->
                        requireView().findViewById<ProgressBar>(R.id.image_progress_2).visibility =
                                if (isVisible) View.VISIBLE else View.GONE
                    })

                    showProgress3().observe(viewLifecycleOwner, Observer { isVisible ->
                        requireView().findViewById<ProgressBar>(R.id.image_progress_3).visibility =
                                if (isVisible) View.VISIBLE else View.GONE
                    })
                }

        // The frame for slot 1 sends index 0, matching the list position used by the model.
        requireView().findViewById<FrameLayout>(R.id.image_frame_1).setOnClickListener {
            viewModel.imageClicked(
                    0,
                    this@InsurancePostPhotosFragment
            )
        }
        requireView().findViewById<FrameLayout>(R.id.image_frame_2).setOnClickListener {
            viewModel.imageClicked(
                    1,
                    this@InsurancePostPhotosFragment
            )
        }
        requireView().findViewById<FrameLayout>(R.id.image_frame_3).setOnClickListener {
            viewModel.imageClicked(
                    2,
                    this@InsurancePostPhotosFragment
            )
        }

        requireView().findViewById<Button>(R.id.photos_delete_1).setOnClickListener {
            viewModel.delete1Clicked()
        }
        requireView().findViewById<Button>(R.id.photos_delete_2).setOnClickListener {
            viewModel.delete2Clicked()
        }
        requireView().findViewById<Button>(R.id.photos_delete_3).setOnClickListener {
            viewModel.delete3Clicked()
        }
        // Done closes the whole host activity, not just this fragment.
        requireView().findViewById<Button>(R.id.insurance_photo_done).setOnClickListener {
            requireActivity().finish()
        }
    }

    /**
     * The delete button is visible only when the slot has a path. The path, null or not, is always
     * handed to Picasso, and fit() scales the image to the ImageView's laid-out size.
     */
    private fun updateView(path: String?, photosDelete: Button, imageView: ImageView) {
        photosDelete.visibility = if (path == null) View.GONE else View.VISIBLE
        Picasso.get()
                .load(path)
                .fit()
                .into(imageView)
    }

    /**
     * Passed on to the model, whose image helper handles the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.onActivityResult(requestCode, resultCode, data)
    }
}
