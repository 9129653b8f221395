package evdalio.example;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * 示例: 部门
 */
@Entity
public class Department {

	private Division division;

	@ManyToOne
	@JoinColumn(name = "DIVISION_ID", referencedColumnName = "ID", nullable = false)
	public Division getDivision() {
		return division;
	}
}
