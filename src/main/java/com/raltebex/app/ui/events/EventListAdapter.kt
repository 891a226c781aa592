/*
 * Drives a RecyclerView that mixes day-header rows with event cards. Callers push an
 * EventListUiState through submitListState, which copies names, zoning, row-action state and
 * in-flight ids into the adapter before handing the rows to ListAdapter's diff. Setters on the
 * state properties rebind only the affected rows where they can. Rows are matched to a
 * SelectionTracker by selectionKeyOf keys, and a payload lets a selection change redraw only the
 * checked state. Each EventViewHolder keeps the event it was last bound to, so click, star and
 * swipe callbacks act on the current row rather than a stale one.
 */
package com.raltebex.app.ui.events

import android.content.Context
import android.graphics.Rect
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.raltebex.app.data.events.AppEvent
import com.raltebex.app.databinding.ItemEventDayHeaderBinding
import com.raltebex.app.databinding.ItemEventRowBinding
import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Selection key for an event: `len(deviceId) + ":" + deviceId + eventId`.
 *
 * The length prefix keeps the composite collision-free under a single opaque key — a plain
 * `"$deviceId$eventId"` concatenation has ambiguous boundaries (("a","bc") and ("ab","c") give the
 * same string), so two different events could share a key. `null` when either id is missing or empty.
 */
internal fun selectionKeyOf(event: AppEvent): String? {
    val device = event.deviceId?.takeIf { it.isNotEmpty() } ?: return null
    val eventId = event.eventId?.takeIf { it.isNotEmpty() } ?: return null
    // For example, deviceId "cam1" and eventId "e9" give "4:cam1e9". The "4:" prefix says where
    // the device part ends.
    return "${device.length}:$device$eventId"
}

/**
 * 이벤트 RecyclerView. 두 가지 행을 섞어 그린다:
 *  - 날짜 헤더 ([EventListGrouping.Row.Header]).
 *  - 이벤트 행: `item_event_row` 카드.
 *
 * 선택 상태는 [selectionTracker]가 관리하며, 선택이 바뀌면 페이로드로 가볍게 갱신한다.
 */
class EventListAdapter(
    private val scope: CoroutineScope,
    private val thumbnailLoader: DeviceThumbnailLoader,
    private val onEventClick: (eventId: String, deviceId: String) -> Unit,
    private val onThumbnailExpired: ((deviceId: String) -> Unit)? = null,
    private val onDeleteEvent: ((AppEvent) -> Unit)? = null,
    private val onShareEvent: ((AppEvent) -> Unit)? = null,
    private val onDownloadEvent: ((AppEvent) -> Unit)? = null,
    private val onToggleRead: ((AppEvent) -> Unit)? = null,
    private val onToggleStar: ((AppEvent, Boolean) -> Unit)? = null,
) : ListAdapter<EventListGrouping.Row, RecyclerView.ViewHolder>(DIFF) {

    /** 행에 표시할 디바이스 이름표. */
    var deviceNames: Map<String, String> = emptyMap()

    /** 시간대 판정에 쓰는 날짜 구분 정보. */
    var zoning: EventListGrouping.Zoning = EventListGrouping.zoning(emptyMap(), emptySet())

    /** 날짜별 묶음 표시 여부. 행 바인딩에 전달된다. */
    var groupedByDay: Boolean = true

    /** 이벤트 행 선택을 관리하는 트래커. null이면 체크박스를 숨긴다. */
    var selectionTracker: SelectionTracker<String>? = null

    /** 별 버튼의 선택 모드 표시 여부. */
    var selectionModeActive: Boolean = false
        set(value) {
            // An unchanged value returns early, so setting the same mode again does not rebind
            // every row.
            if (field == value) return
            field = value
            // 선택 관련 상태만 바뀌므로 페이로드로 가볍게 갱신한다.
            notifyItemRangeChanged(0, itemCount, SELECTION_PAYLOAD)
        }

    /** 행 동작(스와이프·별·진행률) 판단에 쓰는 현재 UI 상태. */
    var rowActionState: EventListUiState? = null
        /**
         * Compares the old state with the new one before storing it. Any change in deviceRoles or
         * starKeys rebinds the whole list. Otherwise only the rows whose transient state moved are
         * rebound. If the list is empty, a selection change falls through to the targeted branch,
         * which finds no rows.
         */
        private set(value) {
            val old = field
            val selectionChanged = old?.deviceRoles != value?.deviceRoles || old?.starKeys != value?.starKeys
            // Counts as a change only while a clip is in flight and its progress percent differs
            // from the previous state. A null new state yields false.
            val transientChanged = value?.let { next ->
                val inFlightId = next.clipInFlightEventId
                inFlightId != null && old?.clipProgressPercent != next.clipProgressPercent
            } ?: false
            val oldBulkInFlight = old?.bulkInFlightTargets ?: emptySet()
            val newBulkInFlight = value?.bulkInFlightTargets ?: emptySet()
            field = value
            if (selectionChanged && itemCount > 0) {
                notifyItemRangeChanged(0, itemCount)
            } else {
                if (transientChanged) value?.clipInFlightEventId?.let { notifyEventRows(listOf(it)) }
                if (oldBulkInFlight != newBulkInFlight) {
                    // Uses the union of the old and new target sets, so rows that just finished
                    // and rows that just started are both rebound. For example, old {A} and new
                    // {B} rebinds A and B.
                    notifyEventRows((oldBulkInFlight + newBulkInFlight).map { it.eventId })
                }
            }
        }

    /** 행 동작이 진행 중인 이벤트 ID 집합. */
    var rowActionInFlightEventIds: Set<String> = emptySet()
        private set(value) {
            if (field == value) return
            // Symmetric difference, so only the rows entering or leaving the set are rebound. For
            // example, old {a,b} and new {b,c} give {a,c}.
            val changed = (field - value) + (value - field)
            field = value
            notifyEventRows(changed.toList())
        }

    /** 첫 번째 날짜 헤더의 정렬 버튼 클릭 핸들러. null이면 버튼은 숨는다. */
    var onSortClick: ((View) -> Unit)? = null

    /**
     * Runs after the diff is committed. Rebinding every header lets the sort button move to
     * whichever header is now first. Without a sort handler no header shows the button, so the
     * loop is skipped.
     */
    override fun onCurrentListChanged(
        previousList: MutableList<EventListGrouping.Row>,
        currentList: MutableList<EventListGrouping.Row>
    ) {
        // 정렬 버튼은 첫 헤더에만 붙으므로 리스트가 바뀌면 헤더 행을 다시 바인딩한다.
        if (onSortClick != null) {
            currentList.forEachIndexed { i, item ->
                if (item is EventListGrouping.Row.Header) notifyItemChanged(i)
            }
        }
    }

    /**
     * The properties are assigned before submitList, so rows rebound by the diff read the new
     * names, zoning and state. The setters fire their notifications against the list that is still
     * current at that moment. A null dayZoning keeps the previous zoning.
     */
    fun submitListState(state: EventListUiState, commitCallback: Runnable? = null) {
        deviceNames = state.deviceNames
        state.dayZoning?.let { zoning = it }
        rowActionState = state
        rowActionInFlightEventIds = state.rowActionInFlightEventIds()
        submitList(state.renderedRows, commitCallback)
    }

    /**
     * Returns null for header rows and for positions outside the current list.
     */
    fun eventAt(position: Int): AppEvent? =
        (currentList.getOrNull(position) as? EventListGrouping.Row.Event)?.event

    /** 해당 위치 이벤트의 선택 키. 헤더 행이면 null. */
    fun selectionKeyAt(position: Int): String? = eventAt(position)?.let { selectionKeyOf(it) }

    /**
     * Returns -1 when no event row produces this key. This is a linear scan of the current list.
     */
    fun positionOfSelectionKey(key: String): Int = currentList.indexOfFirst {
        it is EventListGrouping.Row.Event && selectionKeyOf(it.event) == key
    }

    /** 주어진 키에 해당하는 이벤트를 현재 리스트에서 (순서 보존). */
    fun selectedEvents(keys: Set<String>): List<AppEvent> =
        currentList.mapNotNull { (it as? EventListGrouping.Row.Event)?.event }
            .filter { selectionKeyOf(it) in keys }

    /**
     * Matches on eventId alone and rebinds the first row with that id. Ids absent from the current
     * list are skipped.
     */
    private fun notifyEventRows(eventIds: List<String>) {
        for (eventId in eventIds) {
            val position = currentList.indexOfFirst { row ->
                row is EventListGrouping.Row.Event && row.event.eventId == eventId
            }
            if (position >= 0) notifyItemChanged(position)
        }
    }

    /** 첫 번째 [EventListGrouping.Row.Header] 행의 위치 또는 찾을 수 없으면 -1. */
    private fun firstHeaderPosition(): Int =
        currentList.indexOfFirst { it is EventListGrouping.Row.Header }

    /** 이벤트만으로 된 리스트를 헤더 없이 제출. */
    fun submitEvents(events: List<AppEvent>) {
        // No header rows are produced, so firstHeaderPosition is -1 and no sort button appears.
        submitList(events.map { EventListGrouping.Row.Event(it, null) })
    }

    /**
     * The view type follows the row subtype: 0 for headers, 1 for events.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is EventListGrouping.Row.Header -> TYPE_HEADER
        is EventListGrouping.Row.Event -> TYPE_EVENT
    }

    /**
     * The selection lambdas read the adapter's tracker and mode each time they are called. A
     * holder created earlier still sees the current values.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderViewHolder(ItemEventDayHeaderBinding.inflate(inflater, parent, false))
        } else {
            EventViewHolder(
                ItemEventRowBinding.inflate(inflater, parent, false),
                scope, thumbnailLoader, onEventClick, onThumbnailExpired, onDeleteEvent, onShareEvent, onDownloadEvent, onToggleRead, onToggleStar,
                isSelectionActive = { selectionTracker?.hasSelection() == true },
                isBookmarkSelectionActive = { selectionModeActive },
                onToggleSelection = ::toggleSelection,
            )
        }
    }

    /**
     * Events whose deviceRemoved is true take their names from the UI state's removedDeviceNames
     * instead of deviceNames. The checkbox shows only when a tracker exists and the event has a
     * selection key.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = getItem(position)) {
            is EventListGrouping.Row.Header ->
                (holder as HeaderViewHolder).bind(row, onSortClick.takeIf { position == firstHeaderPosition() })
            is EventListGrouping.Row.Event ->
                (holder as EventViewHolder).let { vh ->
                    val names = if (row.event.deviceRemoved == true) {
                        // Falls back to an empty map while no UI state has been submitted.
                        rowActionState?.removedDeviceNames.orEmpty()
                    } else {
                        deviceNames
                    }
                    vh.bind(row, names, groupedByDay, zoning, rowActionState)
                    vh.bindSelectable(selectionTracker != null && selectionKeyOf(row.event) != null)
                    vh.bindSelected(isSelected(row.event))
                }
        }
    }

    /** 체크박스 탭으로 해당 이벤트의 선택을 뒤집는다. */
    private fun toggleSelection(event: AppEvent) {
        // Does nothing when no tracker is attached or the event lacks a usable key.
        val tracker = selectionTracker ?: return
        val key = selectionKeyOf(event) ?: return
        if (tracker.isSelected(key)) {
            tracker.deselect(key)
        } else {
            tracker.select(key)
        }
    }

    /**
     * Takes the cheap path only for an event holder whose payloads are all SELECTION_PAYLOAD.
     * Mixed payloads, header rows and payload-free binds all go through the full bind. This
     * includes headers hit by the range notify from selectionModeActive.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        // 선택 페이로드만 있으면 선택 표시만 갱신하고, 그 밖에는 전체를 다시 바인딩한다.
        val item = getItem(position)
        if (holder is EventViewHolder && item is EventListGrouping.Row.Event && payloads.isNotEmpty()) {
            if (payloads.all { it == SELECTION_PAYLOAD }) {
                holder.bindSelected(isSelected(item.event))
                return
            }
            onBindViewHolder(holder, position)
            return
        }
        onBindViewHolder(holder, position)
    }

    /**
     * An event with no key, or a missing tracker, counts as not selected.
     */
    private fun isSelected(event: AppEvent): Boolean {
        val key = selectionKeyOf(event) ?: return false
        return selectionTracker?.isSelected(key) == true
    }

    /**
     * Cancels the holder's thumbnail job, so a load started for the old row stops before the view
     * shows another event.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is EventViewHolder) holder.cancelThumbnail()
    }

    /** 이벤트 행 ViewHolder. */
    class EventViewHolder(
        private val binding: ItemEventRowBinding,
        private val scope: CoroutineScope,
        private val thumbnailLoader: DeviceThumbnailLoader,
        private val onEventClick: (eventId: String, deviceId: String) -> Unit,
        private val onThumbnailExpired: ((deviceId: String) -> Unit)? = null,
        private val onDeleteEvent: ((AppEvent) -> Unit)? = null,
        private val onShareEvent: ((AppEvent) -> Unit)? = null,
        private val onDownloadEvent: ((AppEvent) -> Unit)? = null,
        private val onToggleRead: ((AppEvent) -> Unit)? = null,
        private val onToggleStar: ((AppEvent, Boolean) -> Unit)? = null,
        private val isSelectionActive: () -> Boolean = { false },
        private val isBookmarkSelectionActive: () -> Boolean = isSelectionActive,
        private val onToggleSelection: (AppEvent) -> Unit = {},
    ) : RecyclerView.ViewHolder(binding.root) {

        // 클릭 콜백이 현재 바인딩된 이벤트를 가리키도록 bind 시점에 저장한다.
        private var boundEvent: AppEvent? = null

        // This is the Job returned by EventRowBinder.bind. It is cancelled on every rebind and on
        // recycle.
        private var thumbnailJob: Job? = null

        // Until the first bind, the title labels the checkbox. The checkbox click reads boundEvent
        // at tap time, so it always toggles the row shown now.
        init {
            binding.eventCard.textEventTitle.labelFor = binding.checkEventSelect.id
            binding.checkEventSelect.setOnClickListener {
                boundEvent?.let { onToggleSelection(it) }
            }
        }

        // Cancels the previous thumbnail first, then records the event before wiring any callback.
        // Every lambda below resolves the event through boundEvent.
        fun bind(
            row: EventListGrouping.Row.Event,
            deviceNames: Map<String, String>,
            groupedByDay: Boolean,
            zoning: EventListGrouping.Zoning,
            rowActionState: EventListUiState? = null,
        ) {
            cancelThumbnail()
            val event = row.event
            boundEvent = event
            val zoneId = zoning.zone(event).id
            thumbnailJob = EventRowBinder.bind(
                binding.eventCard, event, deviceNames, scope, thumbnailLoader, groupedByDay,
                zoneId, onThumbnailExpired,
            )
            // EventRowBinder.bind has just set the type icon's visibility. Whichever of the icon
            // or the title is shown becomes the checkbox's label, and the other is cleared.
            val imagePresent = binding.eventCard.imageEventType.visibility == View.VISIBLE
            binding.eventCard.imageEventType.labelFor = if (imagePresent) binding.checkEventSelect.id else View.NO_ID
            binding.eventCard.textEventTitle.labelFor = if (imagePresent) View.NO_ID else binding.checkEventSelect.id

            val card = binding.layoutEventRowCard
            EventRowBinder.bindReadState(binding.eventCard, event, card)

            // 별 토글: 별 상태와 선택 모드를 반영하고, 클릭은 바인딩된 이벤트로 전달한다.
            run {
                // The starred state comes from the UI state, and false is used when no state is
                // present. The toggle callback is wrapped so it acts on boundEvent and is null
                // when there is no handler.
                val starView = binding.eventCard.buttonEventStar
                val selectionActive = isBookmarkSelectionActive()
                val starred = rowActionState?.isStarred(event) == true
                val toggleStar = onToggleStar
                RowStarButton.bind(
                    starView,
                    starred,
                    selectionActive,
                    toggleStar?.let { cb -> { newStar: Boolean -> boundEvent?.let { cb(it, newStar) } } },
                )
            }

            // 선택 중이 아니면 탭으로 상세를 연다.
            val eventId = event.eventId
            val deviceId = event.deviceId
            // The card is tappable only when both ids are non-empty. The ids are captured at bind
            // time, and taps are ignored while a selection is active.
            if (!eventId.isNullOrEmpty() && !deviceId.isNullOrEmpty()) {
                card.isClickable = true
                card.setOnClickListener {
                    if (isSelectionActive()) return@setOnClickListener
                    onEventClick(eventId, deviceId)
                }
            } else {
                // Clears the listener so a reused card cannot open the previous event.
                card.setOnClickListener(null)
                card.isClickable = false
            }

            // Swipe actions and transient progress are bound after the card content, using the
            // same state snapshot.
            bindSwipeActions(event, rowActionState)
            bindTransientState(event, rowActionState)
        }

        /** 선택 상태에 따라 카드 표시와 별 버튼을 갱신. */
        fun bindSelected(selected: Boolean) {
            // This is the payload path, so no UI state is available here. The star re-applies its
            // own current isChecked value and only the selection-mode display is refreshed.
            binding.root.isActivated = selected
            binding.checkEventSelect.isChecked = selected
            val selectionActive = isBookmarkSelectionActive()
            val starView = binding.eventCard.buttonEventStar
            val toggleStar = onToggleStar
            RowStarButton.bind(
                starView,
                starView.isChecked,
                selectionActive,
                toggleStar?.let { cb -> { newStar: Boolean -> boundEvent?.let { cb(it, newStar) } } },
            )
        }

        /** 선택 가능할 때만 체크박스를 보이고, 아니면 숨긴다([View.GONE]). */
        fun bindSelectable(selectable: Boolean) {
            binding.checkEventSelect.visibility = if (selectable) View.VISIBLE else View.GONE
        }

        /** 터치 좌표가 보이는 체크박스의 실제 영역 안에 있는지 판정한다. */
        fun isInSelectionHotspot(recyclerView: RecyclerView, e: MotionEvent): Boolean {
            // A hidden checkbox never counts as a hit. Its drawing rect is moved into the
            // RecyclerView's coordinates and then tested against the touch x and y, which must be
            // in the same coordinates.
            val checkBox = binding.checkEventSelect
            if (checkBox.visibility != View.VISIBLE) return false
            val hit = Rect()
            checkBox.getDrawingRect(hit)
            recyclerView.offsetDescendantRectToMyCoords(checkBox, hit)
            return hit.contains(e.x.toInt(), e.y.toInt())
        }

        /** 이 행의 선택 키와 현재 바인딩 위치를 돌려주는 ItemDetails를 만든다. */
        fun selectionDetails(key: String, recyclerView: RecyclerView) = object : ItemDetailsLookup.ItemDetails<String>() {
            // bindingAdapterPosition is read on every call, so the position follows the holder if
            // it moves.
            override fun getPosition(): Int = bindingAdapterPosition
            override fun getSelectionKey(): String = key
            override fun inSelectionHotspot(e: MotionEvent): Boolean =
                isInSelectionHotspot(recyclerView, e)
        }

        private fun bindTransientState(event: AppEvent, rowActionState: EventListUiState?) {
            // downloading and thumbnailProgress come from the state, and they are false and null
            // when no state is present.
            val downloading = rowActionState?.isThumbnailDownloading(event) == true
            val thumbnailProgress = rowActionState?.thumbnailDownloadPercent(event)
            val card = binding.layoutEventRowCard
            EventCardTransientState.bindThumbnail(binding.eventCard.imageEventThumbnail, downloading, thumbnailProgress)
            EventCardTransientState.bindBusy(card, rowActionState?.isCardBusy(event) == true)
            val eventId = event.eventId
            // The clip progress belongs to this row only when its id is the in-flight clip and
            // that clip is for sharing.
            val clipProgressForThisRow = rowActionState?.let { state ->
                eventId != null && state.clipInFlightEventId == eventId && state.clipInFlightForShare
            } ?: false
            val progressText = if (downloading || clipProgressForThisRow) {
                // The thumbnail percent is preferred, and the event's download progress is the
                // fallback. For example, a null thumbnail percent with a download at 40 formats
                // 40.
                val resolvedPercent = thumbnailProgress
                    ?: rowActionState?.downloadProgressPercent(eventId)
                EventDownloadProgressText.text(
                    card.context,
                    resolvedPercent,
                )
            } else {
                // With nothing in progress, null is passed as the card's state description.
                null
            }
            EventCardTransientState.bindStateDescription(card, progressText)
        }

        private fun bindSwipeActions(event: AppEvent, rowActionState: EventListUiState?) {
            // Share and download both need canDownload from the state plus their own handler.
            // Toggling read needs a handler and a non-null shareTarget. Any action that fails its
            // check is passed as null.
            val canDelete = onDeleteEvent != null && rowActionState?.canDelete(event) == true
            val canDownload = rowActionState?.canDownload(event) == true
            val canShare = onShareEvent != null && canDownload
            val canDownloadSwipe = onDownloadEvent != null && canDownload
            val canToggleRead = onToggleRead != null && rowActionState?.shareTarget(event) != null
            EventRowSwipeActions.bind(
                binding.layoutEventRowActions,
                binding.layoutEventRowReadAction,
                binding.layoutEventRowItem,
                binding.layoutEventRowCard,
                if (canShare) swipeAction(onShareEvent) else null,
                if (canDownloadSwipe) swipeAction(onDownloadEvent) else null,
                if (canDelete) swipeAction(onDeleteEvent) else null,
                EventRowBinder.isRead(event),
                if (canToggleRead) swipeAction(onToggleRead) else null,
            )
        }

        // The event is read when the action fires, not when it was bound. A holder cleared of its
        // event or a missing handler makes the action a no-op.
        private fun swipeAction(action: ((AppEvent) -> Unit)?): () -> Unit = {
            val event = boundEvent
            if (event != null && action != null) action(event)
        }

        // Safe to call repeatedly. The job reference is nulled so a second cancel does nothing.
        fun cancelThumbnail() {
            thumbnailJob?.cancel()
            thumbnailJob = null
            // 재사용 전에 이전 썸네일을 지운다.
            EventRowBinder.clearThumbnail(binding.eventCard)
        }
    }

    /** 날짜 헤더 행 ViewBinding 래퍼. */
    class HeaderViewHolder(private val binding: ItemEventDayHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(
            row: EventListGrouping.Row.Header,
            onSortClick: ((View) -> Unit)? = null,
        ) {
            // A null handler hides the sort button and passes a null click listener. Only the
            // first header receives a handler from onBindViewHolder.
            binding.textDayHeader.text = headerText(binding.root.context, row)
            binding.buttonSort.visibility = if (onSortClick != null) View.VISIBLE else View.GONE
            binding.buttonSort.setOnClickListener(onSortClick?.let { cb -> View.OnClickListener { cb(it) } })
        }

        companion object {
            /**
             * 헤더 텍스트를 구성한다: 그날 자정(헤더의 시간대 기준)을 월 약칭 날짜로 표시.
             * 날짜를 알 수 없으면 빈 문자열.
             */
            fun headerText(context: Context, row: EventListGrouping.Row.Header): String {
                // An empty string is returned when EventListGrouping.header cannot resolve
                // row.day.
                val day = EventListGrouping.header(row.day) ?: return ""
                // Midnight of that day in the header's own zone becomes epoch millis, so the date
                // shown matches the row's zone rather than the device's.
                val millis = day.atStartOfDay(row.zone).toInstant().toEpochMilli()
                val flags = DateUtils.FORMAT_SHOW_DATE or
                    DateUtils.FORMAT_ABBREV_MONTH
                return DateUtils.formatDateTime(context, millis, flags)
            }
        }
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_EVENT = 1
        /**
         * Compared with == in the payload path. Any other payload object forces a full bind.
         */
        const val SELECTION_PAYLOAD = "Selection-Changed"

        /**
         * Headers are the same item when their day matches, and events when both eventId and
         * deviceId match. A header and an event are never the same item. Contents are compared
         * with equals on the whole row.
         */
        val DIFF = object : DiffUtil.ItemCallback<EventListGrouping.Row>() {
            override fun areItemsTheSame(
                old: EventListGrouping.Row,
                new: EventListGrouping.Row,
            ): Boolean = when {
                old is EventListGrouping.Row.Header && new is EventListGrouping.Row.Header ->
                    old.day == new.day
                old is EventListGrouping.Row.Event && new is EventListGrouping.Row.Event ->
                    old.event.eventId == new.event.eventId &&
                        old.event.deviceId == new.event.deviceId
                else -> false
            }

            override fun areContentsTheSame(
                old: EventListGrouping.Row,
                new: EventListGrouping.Row,
            ): Boolean = old == new
        }
    }
}
