package brarorex.common.server.battle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;

/**
 * Кейс-батл: несколько участников открывают один кейс, сравниваются выпавшие
 * стволы ({@link brarorex.common.config.CasinoConfig#valueOf}), побеждает
 * самый дорогой. Приз — все стволы раунда. Слоты могут заполнить БОТЫ.
 */
public final class Battle {
	public static final int STATE_WAITING = 0;
	public static final int STATE_ROLLING = 1;
	public static final int STATE_DONE = 2;

	public final String id;
	public final String caseId;
	public final int slots;
	public final int cost;
	/** Кто создал лобби; при его уходе право переходит к другому живому участнику. */
	public UUID creator;
	public int state = STATE_WAITING;
	public final List<Member> members = new ArrayList<>();
	public UUID winner;
	public long startedAt;
	public long finishedAt;

	public Battle(String id, String caseId, int slots, int cost, UUID creator) {
		this.id = id;
		this.caseId = caseId;
		this.slots = slots;
		this.cost = cost;
		this.creator = creator;
	}

	public static final class Member {
		public final UUID uuid; // у бота — случайный
		public final String name;
		public final boolean bot;
		/**
		 * Until start() rolls, result holds this shared default stack, and view() reports the
		 * member as having no result.
		 */
		public class_1799 result = class_1799.field_8037;
		public int score;

		public Member(UUID uuid, String name, boolean bot) {
			this.uuid = uuid;
			this.name = name;
			this.bot = bot;
		}

		public boolean is(UUID other) {
			// A member with a null uuid never matches, and neither does a null argument.
			return uuid != null && uuid.equals(other);
		}
	}

	public Member member(UUID uuid) {
		for (Member m : members) if (m.is(uuid)) return m;
		return null;
	}

	public boolean isFull() {
		// Uses >= so a list that somehow exceeds slots still counts as full.
		return members.size() >= slots;
	}

	/** Число живых (не ботов) участников. */
	public int humanCount() {
		int c = 0;
		for (Member m : members) if (!m.bot) c++;
		return c;
	}

	public List<Member> snapshot() {
		// Copy of the list, so iterating it is not disturbed by later joins or leaves.
		return new ArrayList<>(members);
	}
}
