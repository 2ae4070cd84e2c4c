/*
 * Screen for creating or editing a question list that belongs to a timeline, opened for a result
 * through start. onCreate reads the timeline and list ids from the intent, connects every
 * view-model stream and view listener to small handler objects that receive this activity, and
 * then asks the view model to emit its starting state. Back presses ask for confirmation only when
 * the view model reports valid input. Touch dispatch and keyboard observation keep the soft
 * keyboard and the save button from competing for space.
 */
package com.peldero.bfc.ui.additem.question

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base2.BaseActivity
import app.data.TimeFormatter
import app.quiz.AddQuestionClickListener
import app.quiz.BackPressedHandler
import app.quiz.PickDateHandler
import app.quiz.QuestionListCallback
import app.quiz.QuestionListViewModel
import app.quiz.TitleTextWatcher
import io.reactivex.rxjava3.internal.functions.Functions
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import app.util.filter
import com.peldero.bfc.application.App
import com.peldero.bfc.extensions.observeKeyboardVisibility
import com.peldero.bfc.extensions.showRedButtonDialogRes
import com.kaz.braunthermometer.R
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.activity_add_questions.*

class AddQuestionListActivity : BaseActivity<QuestionListViewModel>() {
    // Read from the intent in onCreate; a null or empty value means a new list is being created
    // rather than an existing one edited.
    @JvmField var questionListUuid: String? = null

    // Filled by setupViewModel through the app component, not by construction.
    @Inject override lateinit var viewModel: QuestionListViewModel
    @Inject lateinit var datePrinterService: TimeFormatter
    // Bound to the main looper so the delayed save-button reshow runs on the UI thread.
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun getAnchorView() = findViewById<ConstraintLayout>(R.id.header)

    override fun setupViewModel() {
        App.appComponent.inject(this)
    }

    companion object {
        fun start(activity: Activity, timelineUuid: String, questionListUuid: String, isAnswer: Boolean) {
            Intent(activity, AddQuestionListActivity::class.java).apply {
                // These keys must match the ones onCreate reads, including the spelling of
                // TIMELINE_UUIID.
                putExtra("TIMELINE_UUIID", timelineUuid)
                putExtra("QUESTION_LIST_UUID", questionListUuid)
                putExtra("IS_ANSWER", isAnswer)
            }.run {
                activity.startActivityForResult(this, 957)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_questions)

        val timelineUuid = intent.getStringExtra("TIMELINE_UUIID")
        questionListUuid = intent.getStringExtra("QUESTION_LIST_UUID")

        // Without a timeline id the screen closes before any subscription or listener is attached.
        if (timelineUuid.isNullOrEmpty()) {
            finish()
            return
        } else {
            // A non-empty list id switches the title and save label to their editing wording.
            if (!questionListUuid.isNullOrEmpty()) {
                (findViewById<TextView>(R.id.addQuestionsTitle)).text = getString(R.string.question_list)
                (findViewById<TextView>(R.id.saveButton)).text = getString(R.string.save_changes)
            }
        }

        // Each stream gets its own callback tagged with a distinct index from 0 to 8, so the index
        // selects which reaction the callback performs.
        viewModel.dateChanges.subscribe(QuestionListCallback(this, 0))
        viewModel.titleChanges.subscribe(QuestionListCallback(this, 1))
        viewModel.questionAdded.subscribe(QuestionListCallback(this, 2))
        viewModel.questionRemoved.subscribe(QuestionListCallback(this, 3))
        viewModel.questionChecked.subscribe(QuestionListCallback(this, 4))
        viewModel.questionUnchecked.subscribe(QuestionListCallback(this, 5))
        viewModel.finished.subscribe(QuestionListCallback(this, 6))
        // The three-argument RxJava subscribe takes handlers for values, errors and completion;
        // completion gets its own callback, index 8.
        viewModel.canSaveChanges.subscribe(QuestionListCallback(this, 7), Functions.ON_ERROR_MISSING, QuestionListCallback(this, 8))

        findViewById<ImageButton>(R.id.closeButton).setOnSafeClickListener(action = BackPressedHandler(this))
        findViewById<ImageButton>(R.id.datePickerButton).setOnSafeClickListener(action = PickDateHandler(this))
        findViewById<TextView>(R.id.addQuestionButton).setOnClickListener(AddQuestionClickListener(this, 0))

        val titleEditText = (findViewById<EditText>(R.id.questionListTitleInput))
        titleEditText.addTextChangedListener(TitleTextWatcher(this))

        findViewById<TextView>(R.id.saveButton).setOnClickListener(AddQuestionClickListener(this, 1))

        // Called only after every stream and listener is attached; the answer flag defaults to
        // false when the extra is absent.
        viewModel.emitState(timelineUuid, questionListUuid, intent.getBooleanExtra("IS_ANSWER", false))

        observeKeyboardVisibility(viewRoot) { visible ->
            if (visible) {
                saveButton.setGone()
            } else {
                // The button is hidden at once when the keyboard opens, but shown again only after
                // 200 ms once it closes.
                mainHandler.postDelayed({ saveButton.setVisible() }, 200L)
            }
        }
    }

    override fun onBackPressed() {
        if (viewModel.isValid()) {
            // With valid input, leaving needs confirmation and the normal back handling runs only
            // from the dialog's confirm action.
            showRedButtonDialogRes(R.string.confirm_leaving) { super.onBackPressed() }
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        viewModel.clearDisposables()
        super.onDestroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.action
        if (action == MotionEvent.ACTION_UP) {
            // Only an ACTION_UP while an EditText holds focus can close the keyboard.
            currentFocus?.let { currentFocus ->
                if (currentFocus is EditText) {
                    // Raw screen coordinates are rounded and tested against each EditText's
                    // on-screen rectangle; a release at (120.6, 300.4) checks the point (121,
                    // 300).
                    val isEditTextTouched = viewRoot.filter(EditText::class.java).any {
                        Rect().run {
                            it.getGlobalVisibleRect(this)
                            this.contains(ev.rawX.roundToInt(), ev.rawY.roundToInt())
                        }
                    }
                    if (!isEditTextTouched) {
                        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(currentFocus!!.windowToken, 0) }   //hide keyboard
                }
            }
        }

        // Each event is still passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev)
    }
}
